/*
 * Shows the third kalma page. On each view build, it creates a media player for this page's audio
 * and wires a play/pause control and a share control to it, then loads a banner ad. The stored API
 * level selects image buttons at Jelly Bean or lower and floating action buttons otherwise, and
 * the completion listener uses the same test to pick which icon to reset. Clicks, onPause and
 * completion share the one player field, and onDestroy releases it.
 */
package org.velrolia.sixkalmaapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.velrolia.sixkalma.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class ThirdKalmaFragment extends Fragment {


    /**
     * This pair is set only for a stored level of Jelly Bean or lower; otherwise both stay null.
     */
    ImageButton playButton;
    ImageButton shareButton;
    MediaPlayer mediaPlayer;
    AdView adView;

    /**
     * This pair is set only above Jelly Bean; when playFab is null, onPause resets playButton
     * instead.
     */
    FloatingActionButton playFab;
    FloatingActionButton  shareFab;

    /**
     * Turns off lint's restricted-API warnings inside this method.
     */
    @SuppressLint("RestrictedApi")
    private void initFabs(View view){
        playFab = view.findViewById(R.id.fab_3);
        playFab.setVisibility(View.VISIBLE);

        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player's isPlaying state drives the toggle, so the icon after a tap always
                // names the action of the next tap.
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));

                }else{
                    mediaPlayer.start();
                    playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));

                }
            }
        });

        shareFab  = view.findViewById(R.id.fab_32);
        shareFab.setVisibility(View.VISIBLE);
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareKalma();
            }
        });
    }

    private void shareKalma(){
        // The five strings are joined with blank lines between each, and the store link for this
        // app's package is added last.
        String kalmaName = getResources().getString(R.string.trd_name);
        String arKalma = getResources().getString(R.string.trd_arabic);
        String urKalma = getResources().getString(R.string.trd_urdu);
        String romanKalma = getResources().getString(R.string.trd_roman);
        String engKalma = getResources().getString(R.string.trd_eng);
        String body= kalmaName+"\n\n"+arKalma+"\n\n"+urKalma+"\n\n"+romanKalma+"\n\n"+engKalma+"\n\n"+
                " Download Six Kalma App FREE via this link https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Third Kalma");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        // The user picks the receiving app in a chooser titled with the share_using string.
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_using)));
    }
    private void initImageButtons(View view){

        playButton = view.findViewById(R.id.btnPlay31);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                }else{
                    mediaPlayer.start();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));
                }

            }
        });


        // The older share control sends the same text as the floating share button.
        shareButton = view.findViewById(R.id.btnShare32);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareKalma();
            }
        });
    }
    @Override
    public void onDestroy() {
        // The page is gone for good, so its player is released.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing instead of stopping leaves the player ready to start again from the same
        // position, and the control shows play again.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            (playFab != null ? playFab : playButton).setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
        }
        super.onPause();
    }

    public ThirdKalmaFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tab4, container, false);
        // A new prepared player for this page's audio is made each time the view is built, so
        // start() needs no prepare call. The previous view's player is released first.
        if (mediaPlayer != null){
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.thirdk);
        // If the splash screen stored nothing, the Lollipop default picks floating buttons; a
        // stored 16 picks image buttons and a stored 17 picks floating ones.
        final int apiLevel = PrefsHelper.readInt(getContext(), Constants.apiLevelKey, Build.VERSION_CODES.LOLLIPOP);

        // Only the chosen control pair is found and wired; the other pair's fields stay null.
        if (apiLevel <= Build.VERSION_CODES.JELLY_BEAN){
            initImageButtons(rootView);
        }else
            initFabs(rootView);

        // A new banner ad is requested with a default request on every view build.
        adView = rootView.findViewById(R.id.banner_AdView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Once the audio ends, the next tap starts it again from the beginning, and this listener
        // shows the play icon to match. It uses the same level test as above, so it only touches
        // the field that was set.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (apiLevel <= Build.VERSION_CODES.JELLY_BEAN) {
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                } else {
                    playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                }
            }
        });


        return rootView;
    }

}
