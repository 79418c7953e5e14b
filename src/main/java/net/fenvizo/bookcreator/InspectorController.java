/*
 * Builds the video item inspector inside the activity's inspectorContainer frame and takes it down
 * again. showVideoInspector and showPageInspector each inflate a panel, add it to the container
 * and set the activity's updating flag; hideInspector removes every child and clears the flag. The
 * listener classes call back into this controller and hide the current panel before showing the
 * other, since addView alone would stack panels. The context must be an EditorActivity whose
 * editorFragment is already set.
 */
package net.fenvizo.bookcreator;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import net.fenvizo.bookcreator.model.TitledText;
import net.fenvizo.bookcreator.util.IOUtils;
import net.fenvizo.bookcreator.util.ThumbnailLoader;
import net.fenvizo.bookcreatorfree.R;

public class InspectorController {

    private Tracker tracker;

    /**
     * Read by the click listeners to move or delete the current item.
     */
    EditorFragment editorFragment;

    Activity activity;

    public InspectorController(Context context) {
        this.activity = (Activity) context;

        editorFragment = ((EditorActivity) activity)
                .editorFragment;

        tracker = ApplicationBookCreator.getInstance().getTracker();
    }

    private TitledText videoItem;

    /**
     * Returns the duration in milliseconds, parsed from the duration metadata. The retriever is
     * released before the null check so that both outcomes free it; a non-numeric value throws
     * NumberFormatException, which the IOException catch in showVideoInspector does not handle.
     */
    private int readVideoDuration(File mediaFile) throws IOException {

        MediaMetadataRetriever retriever = IOUtils.createRetriever(mediaFile);

        String duration = retriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        retriever.release();
        // If the file has no duration entry, extractMetadata gives null; it reads as unreadable.
        if (duration == null) {
            throw new IOException("No duration in " + mediaFile);
        }
        return Integer.parseInt(duration);
    }

    public void showVideoInspector(
            final int width,
            final int height) {

        videoItem = editorFragment.getVideoItemProperties();

        final FrameLayout videoInspectorContainer = (FrameLayout)activity.findViewById(R.id.inspectorContainer);

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent drops the panel root's XML layout parameters; addView then
        // gives it the container's default ones.
        RelativeLayout videoInspector = (RelativeLayout)inflater.inflate(R.layout.fragment_video_inspector, null);
        videoInspectorContainer.addView(videoInspector);

        ((EditorActivity)activity).setUpdating(true);

        // Any touch on the panel itself that no child consumes closes it.
        videoInspector.setOnTouchListener(new VideoInspectorTouchListener(this));

        ImageView videoImagePreview = (ImageView) videoInspector.findViewById(R.id.video_inspector_image_preview);

        Log.d("Video Inspector", "Image Width: " + videoImagePreview.getWidth() +  " Image Height : " + videoImagePreview.getHeight());

        // The preview is loaded from the item's text joined to the book directory and scaled to
        // 320 by 240.
        final String path = ((EditorActivity)activity).getBook().getDirectory() + "/" + videoItem.text;

        videoImagePreview.setImageDrawable(ThumbnailLoader.loadScaledDrawable(activity, path,320, 240));

        TextView videoDuration = (TextView)videoInspector.findViewById(R.id.video_inspector_video_duration);


        // Titles ending in .mov skip the metadata read and show Unknown; lowercasing with
        // Locale.US lets .MOV match as well, whatever the device locale.
        if (!videoItem.title.toLowerCase(Locale.US).endsWith(".mov")) {

            final File fVideo = new File(((EditorActivity)activity).getBookDirectory().toString(), videoItem.title);

            // duration in milliseconds
            int seconds = 0;
            try {
                // Despite its name, seconds receives milliseconds; if the read fails it stays 0
                // and the panel shows 0:00:00.
                seconds = readVideoDuration(fVideo);

            } catch (IOException e) {
                Log.e("Video Inspector", "Could not read video duration");
                String analyticsError = ("Unable to read Video Duration in: " +  Thread.currentThread().getName() + ": " + e.toString());
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(analyticsError)
                        .setFatal(false)
                        .build());
            }
            // Example: 3,725,000 ms gives 3725 % 60 = 5 seconds, 62 % 60 = 2 minutes and 1 hour,
            // shown as 1:02:05; hours wrap after 24.
            int durationInSeconds = (seconds / 1000) % 60;
            int durationInMinutes = (seconds / (60 * 1000)) % 60;
            int durationInHours = (seconds / (60 * 60 * 1000)) % 24;

            videoDuration.setText(String.format("%d:%02d:%02d", durationInHours, durationInMinutes, durationInSeconds));
        } else {
            videoDuration.setText("Unknown");
        }

        // The page tab swaps to the page panel; move and delete act on the item through
        // editorFragment, and delete also closes the panel.
        TextView videoPageTab = (TextView)(videoInspector.findViewById(R.id.video_inspector_page_tab));
        videoPageTab.setOnClickListener(new VideoPageTabClickListener(this));

        ImageButton videoMoveToFront = (ImageButton)videoInspector.findViewById(R.id.video_inspector_move_front);
        videoMoveToFront.setOnClickListener(new VideoMoveFrontClickListener(this));

        ImageButton videoMoveToBack = (ImageButton)videoInspector.findViewById(R.id.video_inspector_move_back);
        videoMoveToBack.setOnClickListener(new VideoMoveBackClickListener(this));

        ImageButton videoDelete = (ImageButton)videoInspector.findViewById(R.id.video_inspector_delete);
        videoDelete.setOnClickListener(new VideoDeleteClickListener(this));
    }

    /**
     * Page panel: a grid of colour swatches from ColorPaletteAdapter and a tab that leads back to
     * the video panel.
     */
    public void showPageInspector(
            final int width,
            final int height) {

        final FrameLayout pageInspectorContainer = (FrameLayout)activity.findViewById(R.id.inspectorContainer);

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout pageInspector = (RelativeLayout)inflater.inflate(R.layout.fragment_video_page_inspector, null);
        pageInspectorContainer.addView(pageInspector);

        ((EditorActivity)activity).setUpdating(true);

        pageInspector.setOnTouchListener(new VideoPageInspectorTouchListener(this));

        GridView pageGrid = (GridView)pageInspector.findViewById(R.id.page_swatch_grid);

        ColorPaletteAdapter adapter = new ColorPaletteAdapter(activity);

        pageGrid.setAdapter(adapter);

        TextView videoTab = (TextView)pageInspector.findViewById(R.id.video_inspector_video_tab);
        videoTab.setOnClickListener(new VideoTabClickListener(this));
    }

    /**
     * Removes every panel in the container, including any panel left by the other show method, and
     * ends the updating state set when it was shown.
     */
    public void hideInspector() {
        final FrameLayout inspectorContainer = (FrameLayout)activity.findViewById(R.id.inspectorContainer);
        inspectorContainer.removeAllViews();
        ((EditorActivity)activity).setUpdating(false);
    }
}
