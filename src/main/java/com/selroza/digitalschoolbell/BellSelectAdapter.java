/*
 * Lists tone names as radio buttons and plays a tone when it is tapped. A tap records the row as
 * selected, reports its position through PositionClicked, plays the tone and redraws every row so
 * only the selected one stays checked. playTone looks the name up in the asset listing of
 * bellPath. A name found there is opened from assets; any other name is read from a file with
 * ".mp3" added in the bellPath folder of external storage.
 */
package com.selroza.digitalschoolbell;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

// The tones of the tone dialog: the kind's own ones in assets/<bellPath>, the custom ones in external storage/<bellPath>
public class BellSelectAdapter extends RecyclerView.Adapter<BellSelectAdapter.ViewHolder> {
    Context context;
    List<String> bellTones;
    PositionClicked positionClicked;
    String bellPath;
    /**
     * -1 means no row is checked until the first tap.
     */
    int selected = -1;
    /**
     * There is a single preview player, replaced on each tap.
     */
    MediaPlayer mediaPlayer;

    public BellSelectAdapter(Context context, List<String> bellTones, PositionClicked positionClicked, String bellPath) {
        this.context = context;
        this.bellTones = bellTones;
        this.positionClicked = positionClicked;
        this.bellPath = bellPath;
    }

    public interface PositionClicked {
        void getPosition(int position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bell_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bellTone.setText(bellTones.get(position));
        // The checked state is set on every bind because holders are reused for other rows while
        // scrolling.
        holder.bellTone.setChecked(position == selected);
        holder.bellTone.setOnClickListener(v -> {
            // getAdapterPosition gives the holder's current position at click time rather than the
            // position it was first bound with.
            selected = holder.getAdapterPosition();
            positionClicked.getPosition(selected);
            playTone(bellTones.get(selected));
            // Redrawing the whole list unchecks the row that was selected before.
            notifyDataSetChanged();
        });
    }

    // Lets the chosen tone be heard
    private void playTone(String name) {
        // Releasing the previous player first stops an earlier preview, so taps do not overlap.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            General general = new General(context);
            // The match is exact, extension included. If the asset listing fails it is empty, so
            // the name is looked for in external storage instead.
            if (general.checkBell(general.getInnerBells(bellPath), name)) {
                try (AssetFileDescriptor afd = context.getAssets().openFd(bellPath + "/" + name)) {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                }
            } else {
                // custom tones are listed without the ".mp3" they are copied with
                mediaPlayer.setDataSource(new File(new File(Environment.getExternalStorageDirectory(), bellPath), name + ".mp3").getPath());
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return bellTones.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton bellTone;

        public ViewHolder(View itemView) {
            super(itemView);
            bellTone = itemView.findViewById(R.id.bellToneName);
        }
    }
}
