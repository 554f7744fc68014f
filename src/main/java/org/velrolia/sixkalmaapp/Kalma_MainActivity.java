/*
 * Hosts the six kalma pages in a swipeable pager that is linked to a row of tabs, along with rate,
 * share-app and about buttons. onCreate builds one fragment per kalma, adds them in order to a
 * list and adds six tabs with matching labels, so tab position n and page n name the same kalma. A
 * tab tap moves the pager, and a swipe updates the tab through TabLayoutOnPageChangeListener. A
 * second pager listener and tab reselection call stop on the activity's own player, which
 * onDestroy releases.
 */
package org.velrolia.sixkalmaapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

import org.velrolia.sixkalma.R;

public class Kalma_MainActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Serves the fragments list by position, so the order of that list decides which kalma each
     * page shows.
     */
    private KalmaPagerAdapter pagerAdapter;
    /**
     * This list must keep the same order as the tabs added in onCreate, because positions are
     * matched one to one.
     */
    private ArrayList<Fragment> fragments;

    private FirstKalmaFragment firstFragment;
    private SecondKalmaFragment secondFragment;
    private ThirdKalmaFragment thirdFragment;
    private FourthKalmaFragment fourthFragment;
    private FifthKalmaFragment fifthFragment;
    private SixthKalmaFragment sixthFragment;

    ImageButton rateButton;
    ImageButton shareButton;
    ImageButton aboutButton;
    /**
     * Set on each about tap from the package info and then read into the dialog message.
     */
    String versionName;


    /**
     * Created empty here and owned by this activity. Each kalma page builds its own player from
     * its own audio. Released when the activity is destroyed.
     */
    MediaPlayer mediaPlayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kalma__main);

        rateButton = findViewById(R.id.btn_rate);
        shareButton = findViewById(R.id.btn_app_share);
        aboutButton = findViewById(R.id.btn_about);


        // This player has no data source set; the page and tab events below call stop on it.
        mediaPlayer = new MediaPlayer();
        firstFragment = new FirstKalmaFragment();
        secondFragment = new SecondKalmaFragment();
        thirdFragment = new ThirdKalmaFragment();
        fourthFragment = new FourthKalmaFragment();
        fifthFragment = new FifthKalmaFragment();
        sixthFragment = new SixthKalmaFragment();

        tabLayout =  findViewById(R.id.tab_layout);
        viewPager =  findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);
        fragments.add(fifthFragment);
        fragments.add(sixthFragment);

        // Tabs are added in the same order as the fragments list, so position 0 is First and
        // position 5 is Sixth.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("First");
        tabLayout.addTab(tab);

        tab =  tabLayout.newTab();
        tab.setText("Second");
        tabLayout.addTab(tab);

        tab =  tabLayout.newTab();
        tab.setText("Third");
        tabLayout.addTab(tab);

        tab =  tabLayout.newTab();
        tab.setText("Fourth");
        tabLayout.addTab(tab);

        tab =  tabLayout.newTab();
        tab.setText("Fifth");
        tabLayout.addTab(tab);

        tab =  tabLayout.newTab();
        tab.setText("Sixth");
        tabLayout.addTab(tab);

        pagerAdapter = new KalmaPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Moves the tab indicator along when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps up to two pages on each side of the current one alive. Pages further away may have
        // their views torn down and later rebuilt, and a rebuild makes that fragment release its
        // old player and create a new one.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap moves the pager to the tab's position, which only shows the right
                // kalma while tab order and list order match.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the tab that is already selected calls stop on the activity's player.
                mediaPlayer.stop();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mediaPlayer.stop();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // This callback fires repeatedly while a swipe is in motion, so stop runs many
                // times per swipe rather than once.
                mediaPlayer.stop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing for this app's own package through a chooser, so the
                // user can pick the app that handles it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(Intent.createChooser(rateIntent, getResources().getString(R.string.share_using)));
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed promotional text, with the store link built from the package name.
                String body = "I am using Six Kalma App to listen or recite Kalmas with translation \n" +
                        " Download FREE via this link https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Download Six Kalma app");
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Reads the installed version name for the dialog. If the lookup fails, the
                    // stack trace is printed and the field keeps its earlier value, which is null
                    // on the first tap, and the message below shows that value.
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                     versionName = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(Kalma_MainActivity.this);
                dialog.setTitle("Six Kalmas").setIcon(R.drawable.icon).setMessage("Six kalmas is an Islamic android application.\nYou can easily listen and read six kalmas of Islam. \n\nVersion "+ versionName);
                // Back and outside taps do not close the dialog; only the OK button does.
                dialog.setCancelable(false);
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        });



        }// end onCreate

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the activity's player after the superclass teardown.
        mediaPlayer.release();
    }
    }// end main class
