/*
 * Keeps a note for each flight. The text is written to the preferences on every edit, under a key
 * built from the flight id, and the photos are files in a per-flight folder under the app's files
 * directory. A photo starts in takePhoto, which asks for camera permission if needed, and
 * continues in startCamera, which names the target file and hands the camera a FileProvider URI
 * for it. onActivityResult then deletes the file if the camera was cancelled and reloads the list.
 * pendingPhoto links the launch to the result and survives recreation through the saved state.
 */
package welvidex.safebag.com.welvidex.fragment.note;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.safebag.welvidex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import welvidex.safebag.com.welvidex.adapter.NotePhotoAdapter;
import welvidex.safebag.com.welvidex.api.GSonHelper;
import welvidex.safebag.com.welvidex.fragment.SosTravelFragment;
import welvidex.safebag.com.welvidex.helper.PermissionHelperNew;
import welvidex.safebag.com.welvidex.models.FlightModel;
import welvidex.safebag.com.welvidex.utils.ApplicationWelviDex;

/**
 * The user's note for one flight: its text (kept in the preferences per flight) and its photos,
 * taken with the camera into the app's files (notes/&lt;idFlight&gt;/). A thumbnail opens the photo
 * large; a tap on it closes it.
 */
public class NoteFragment extends SosTravelFragment {

    /**
     * These two codes tell the camera result and the permission answer apart in the callbacks
     * below.
     */
    private static final int REQUEST_PHOTO = 2041;
    private static final int REQUEST_CAMERA_PERMISSION = 2042;

    private final ApplicationWelviDex app = ApplicationWelviDex.getInstance();
    private FlightModel flightModel;
    private EditText etNote;
    private ImageView ivPhotoLarge;
    private View btAddPhoto;
    private NotePhotoAdapter notePhotoAdapter;
    /**
     * The sorted list shared with the adapter; updateUI replaces it, and initImageViewer indexes
     * into it.
     */
    private List<File> photos = new ArrayList<>();
    // where the camera writes the photo being taken
    private File pendingPhoto;

    public static Fragment newInstance(FlightModel flightModel) {
        NoteFragment fragment = new NoteFragment();
        Bundle args = new Bundle();
        // The flight travels as a JSON string, so onCreate rebuilds its own copy, also after the
        // fragment is recreated.
        args.putString("flight", GSonHelper.getJsonString(flightModel));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flightModel = GSonHelper.ClassFromString(requireArguments().getString("flight"), FlightModel.class);
        // Restores the file the camera was writing to if the fragment was recreated while the
        // camera was open, so onActivityResult can still find it.
        if (savedInstanceState != null && savedInstanceState.getString("pendingPhoto") != null) {
            pendingPhoto = new File(savedInstanceState.getString("pendingPhoto"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingPhoto != null) {
            outState.putString("pendingPhoto", pendingPhoto.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note, container, false);
    }

    @Override
    public void uiBinding(View root) {
        etNote = root.findViewById(R.id.et_note);
        ivPhotoLarge = root.findViewById(R.id.iv_photo_large);
        btAddPhoto = root.findViewById(R.id.bt_add_photo);
        RecyclerView rvPhotos = root.findViewById(R.id.rv_note_photos);
        rvPhotos.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        notePhotoAdapter = new NotePhotoAdapter(photos, this);
        rvPhotos.setAdapter(notePhotoAdapter);
        // Loads the saved text under the same key that the watcher writes.
        etNote.setText(app.getJsonFromPreferences(noteKey()));
    }

    @Override
    public void uiEventListener() {
        etNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Saves on every change, so there is no separate save step; an emptied field
                // stores an empty string.
                app.saveInPreferences(noteKey(), s.toString());
            }
        });
        btAddPhoto.setOnClickListener(v -> takePhoto());
        // A tap on the large photo hides it again.
        ivPhotoLarge.setOnClickListener(v -> ivPhotoLarge.setVisibility(View.GONE));
    }

    @Override
    public void updateUI() {
        // listFiles returns null when the folder does not exist yet (no photo taken), which gives
        // an empty list.
        File[] files = photoDir().listFiles();
        photos = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // Names are millisecond counts, so for names of equal length sorting by name orders photos
        // by capture time, e.g. "1000.jpg" before "2000.jpg".
        photos.sort((a, b) -> a.getName().compareTo(b.getName()));
        notePhotoAdapter.updateItems(photos);
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void removeFromObserver() {
    }

    public void initImageViewer(int index) {
        // index refers to the list from the last updateUI; BitmapFactory returns null for an
        // unreadable file, which leaves the view empty.
        ivPhotoLarge.setImageBitmap(BitmapFactory.decodeFile(photos.get(index).getAbsolutePath()));
        ivPhotoLarge.setVisibility(View.VISIBLE);
    }

    private String noteKey() {
        // One key per flight id, e.g. id 42 gives "note_42".
        return "note_" + flightModel.getIdFlight();
    }

    private File photoDir() {
        // e.g. id 42 gives the folder notes/42 inside getFilesDir().
        return new File(requireContext().getFilesDir(), "notes/" + flightModel.getIdFlight());
    }

    private void takePhoto() {
        // With permission already granted the camera opens at once; otherwise it opens from
        // onRequestPermissionsResult once the user allows it.
        if (PermissionHelperNew.CAMERA.isGranted(requireContext())) {
            startCamera();
        } else {
            PermissionHelperNew.CAMERA.requestPermission(this, REQUEST_CAMERA_PERMISSION);
        }
    }

    private void startCamera() {
        // Creates the folder, so the first photo of a flight has somewhere to go.
        photoDir().mkdirs();
        // The current time in milliseconds keeps names distinct and in capture order.
        pendingPhoto = new File(photoDir(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app; the write grant lets the camera app write to the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(requireContext(),
                requireContext().getPackageName() + ".fileprovider", pendingPhoto));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an empty result when the request is interrupted, does nothing; the user can
        // tap again.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or a result with no pending file, do not belong to this flow.
        if (requestCode != REQUEST_PHOTO || pendingPhoto == null)
            return;
        // A cancelled camera may leave an empty file behind.
        if (resultCode != Activity.RESULT_OK) {
            pendingPhoto.delete();
        }
        // Cleared after both outcomes, so a later result cannot reuse the file.
        pendingPhoto = null;
        // updateUI needs a context for photoDir, so the reload runs only while the fragment is
        // added.
        if (isAdded()) {
            updateUI();
        }
    }
}
