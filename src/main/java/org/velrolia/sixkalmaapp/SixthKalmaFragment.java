/*
 * Plays one raw audio clip, shares text gathered from string resources and loads a banner ad.
 * onCreateView inflates the layout, creates the MediaPlayer and wires either image buttons or
 * floating action buttons, depending on an API level kept in preferences. Clicking play toggles
 * playback and swaps the icon; playback completion and onPause switch the icon back to play. Every
 * callback reads the shared player field, so it is created before the controls are wired, and
 * onDestroy releases it.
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

public class SixthKalmaFragment extends Fragment {

    AdView adView;
    ImageButton playButton;
    ImageButton shareButton;
    /**
     * Created anew in each onCreateView and used by all listeners and lifecycle methods.
     */
    MediaPlayer player;

    /**
     * Set only by initFabs, so it remains null while only the image-button path has run; onPause
     * depends on that to pick the control to update.
     */
    FloatingActionButton playFab;
    FloatingActionButton shareFab;

    /**
     * Chosen when the stored level is above Jelly Bean. The annotation silences lint's
     * restricted-API check for this method.
     */
    @SuppressLint("RestrictedApi")
    private void initFabs(View v){
        playFab = v.findViewById(R.id.fab_6);
        playFab.setVisibility(View.VISIBLE);
        playFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the clip has completed, isPlaying reports false and the click calls start,
                // which replays from the beginning.
                if(player.isPlaying()){
                    player.pause();
                    playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                }else{
                    player.start();
                    playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));

                }
            }
        });

        shareFab = v.findViewById(R.id.fab_62);
        shareFab.setVisibility(View.VISIBLE);
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareKalma();
            }
        });
    }

    private void shareKalma(){

        // Joins five resources with blank lines and ends with a store link built from the package
        // name. getActivity() must be non-null, so the fragment has to be attached.
        String shareBody =  getResources().getString(R.string.sxt_name)+"\n\n"+getResources().getString(R.string.sxt_arabic)+"\n\n"+getResources().getString(R.string.sxt_urdu)+"\n\n"+getResources().getString(R.string.sxt_roman)+"\n\n"+getResources().getString(R.string.sxt_eng)+"\n\n"+" Download Six Kalma App FREE via this link https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Sixth Kalma");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // The chooser makes the user pick the receiving app each time.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

    }

    /**
     * Chosen when the stored level is Jelly Bean or lower; it wires the image-button ids the same
     * way initFabs wires the floating ones.
     */
    private void initButtons(View v){
        playButton = v.findViewById(R.id.btnPlay61);
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player.isPlaying()){
                    player.pause();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                }else{
                    player.start();
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_black_24dp));

                }
            }
        });

        shareButton = v.findViewById(R.id.btnShare62);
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
        player.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Pausing rather than stopping keeps the position, so the play control resumes where it
        // left off. The control shows play again.
        if(player.isPlaying()){
            player.pause();
            (playFab != null ? playFab : playButton).setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab7, container, false);

        // The click and completion listeners dereference player, so it must be assigned before any
        // of them can fire. The previous view's player is released first.
        if(player != null){
            player.release();
        }
        // MediaPlayer.create returns a prepared player, so start can be called from the listeners
        // with no prepare step.
        player = MediaPlayer.create(getContext(), R.raw.sixk);
        // The stored API level picks plain image buttons or floating action buttons
        int apiLevel = PrefsHelper.readInt(getContext(), Constants.apiLevelKey, Build.VERSION_CODES.LOLLIPOP);
        // An unset preference yields the LOLLIPOP default, which is above JELLY_BEAN, so the
        // floating action buttons are used.
        if(apiLevel<=Build.VERSION_CODES.JELLY_BEAN){
            initButtons(rootView);

        }else{
            initFabs(rootView);
        }
        adView = rootView.findViewById(R.id.banner_AdView6);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The captured apiLevel picks the same kind of control that was wired above. Without this
        // reset, the icon would keep showing pause after the clip ends.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(apiLevel<=Build.VERSION_CODES.JELLY_BEAN){
                    playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));

                }else{
                    playFab.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
                }
            }
        });


        return rootView;
    }
}
