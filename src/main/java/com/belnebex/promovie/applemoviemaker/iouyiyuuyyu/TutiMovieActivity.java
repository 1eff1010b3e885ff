/*
 * Shows a scrollable list of six tutorial entries and handles a contact button and a back image.
 * onCreate sets the layout, switches the window to fullscreen immersive mode and then calls
 * initView. initView builds the entries through buildTutorials, where each entry pairs a localized
 * title and body with a video file name. It hands them to a TutorialAdapter on the RecyclerView
 * and registers this activity as the click listener for both views. The contact button asks
 * TutorialManager to send a feedback email, logs an event and closes the screen only when that
 * call returns true; the back image always closes it.
 */
package com.belnebex.promovie.applemoviemaker.iouyiyuuyyu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnebex.R;
import com.belnebex.promovie.imovieaction.track.TrackEventUtils;

import app.util2.ColorUtils;
import app.util2.ScreenUtils;
import app.tutorial.TutorialManager;
import app.tutorial.TutorialItem;
import app.tutorial.TutorialAdapter;
import app.tutorial.TutorialItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class TutiMovieActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts as an empty list so the field is never null before initView replaces it with the
     * built entries.
     */
    public List<TutorialItem> tutorials = new ArrayList<>();
    public TutorialAdapter adapter;
    public RecyclerView recyclerView;
    public Button contactButton;
    public ImageView backImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        ScreenUtils.setFullScreen(this, true);
        ScreenUtils.keepImmersiveMode(getWindow());
        this.initView();
    }

    public final void initView() {
        this.contactButton = (Button)findViewById(R.id.btn_contact_us);
        this.backImage = (ImageView)findViewById(R.id.im_back);
        this.recyclerView = (RecyclerView)findViewById(R.id.recycleView);
        // A RecyclerView lays out no items without a layout manager; this gives a vertical list.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.tutorials = this.buildTutorials();
        this.adapter = new TutorialAdapter(this.tutorials);
        this.recyclerView.setAdapter(this.adapter);
        // The decoration takes the adapter, so it can only be added after the adapter exists.
        this.recyclerView.addItemDecoration(new TutorialItemDecoration(this, this.adapter));
        this.contactButton.setOnClickListener(this);
        this.backImage.setOnClickListener(this);
    }

    public final List<TutorialItem> buildTutorials() {
        List<TutorialItem> tutorials = new ArrayList<>();
        TutorialItem editAndTrim = new TutorialItem(ColorUtils.getString(R.string.tutorial_title_edit_and_trim),
                ColorUtils.getString(R.string.tutorial_content_edit_and_trim), "edit_trim.mp4");
        TutorialItem drag = new TutorialItem(ColorUtils.getString(R.string.tutorial_title_drag),
                ColorUtils.getString(R.string.tutorial_content_drag), "drag.mp4");
        TutorialItem transitions = new TutorialItem(ColorUtils.getString(R.string.tutorial_title_transitions),
                ColorUtils.getString(R.string.tutorial_content_transitions), "transitions.mp4");
        TutorialItem transform = new TutorialItem(ColorUtils.getString(R.string.tutorial_title_text),
                ColorUtils.getString(R.string.tutorial_content_text), "text.mp4");
        TutorialItem ratio = new TutorialItem(ColorUtils.getString(R.string.tutorial_title_add_my_music),
                ColorUtils.getString(R.string.tutorial_content_add_my_music), "my_music.mp4");
        TutorialItem preClip = new TutorialItem(ColorUtils.getString(R.string.tutorial_title_pre_clip),
                ColorUtils.getString(R.string.tutorial_content_pre_clip), "pre_clip.mp4");
        // The order of these adds is the order the entries appear in the list.
        tutorials.add(editAndTrim);
        tutorials.add(drag);
        tutorials.add(transitions);
        tutorials.add(transform);
        tutorials.add(ratio);
        tutorials.add(preClip);
        return tutorials;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_contact_us:
                // The event is logged whatever the result, but the screen closes only when the
                // email call reports true; on false the user stays here.
                boolean flag = TutorialManager.getInstance().sendFeedbackEmail(this);
                TrackEventUtils.trackEvent("Tutorial_UI", "Tutorial_feedback", "Tutorial_feedback");
                if (flag) {
                    this.finish();
                }
                break;
            case R.id.im_back:
                this.finish();
                break;
        }
    }
}
