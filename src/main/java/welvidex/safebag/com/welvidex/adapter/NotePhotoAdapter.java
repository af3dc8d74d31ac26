/*
 * Shows note photo files as circular thumbnails in a RecyclerView. Tapping a row asks the owning
 * NoteFragment to open its image viewer at that row's position. The inflater is taken from the
 * fragment's context when the adapter is built, so the fragment needs a context at that point.
 * updateItems replaces the list and redraws every row.
 */
package welvidex.safebag.com.welvidex.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import welvidex.safebag.com.welvidex.fragment.note.NoteFragment;

public class NotePhotoAdapter extends RecyclerView.Adapter<NotePhotoAdapter.ViewHolder> {
    private List<File> photos;
    private final LayoutInflater mInflater;
    private final NoteFragment noteFragment;

    public NotePhotoAdapter(List<File> photos, NoteFragment noteFragment) {
        this.photos = photos;
        this.mInflater = LayoutInflater.from(noteFragment.getContext());
        this.noteFragment = noteFragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_note_photo, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        File photo = photos.get(position);

        // Each file is decoded from its absolute path on every bind. If BitmapFactory cannot read
        // the file, it returns null and the thumbnail is left empty.
        holder.circleImageView.setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath()));

        holder.view.setOnClickListener(view -> {
            // Passes the position captured at bind time, which indexes this adapter's current
            // photo list.
            noteFragment.initImageViewer(position);
        });
    }

    public void updateItems(List<File> photos) {
        this.photos = photos;
        // The new list is used by reference, and every row is rebound from it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final CircleImageView circleImageView;

        ViewHolder(View view) {
            super(view);
            this.circleImageView = view.findViewById(R.id.photo);
            this.view = view;
        }
    }
}
