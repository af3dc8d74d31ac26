/*
 * Runs a short flow with no view. In onCreate it either opens the contact picker at once or first
 * asks for READ_CONTACTS; onRequestPermissionsResult then goes on to the picker or reports the
 * refusal. onActivityResult reads the picked row's name and number, and sendContact posts them
 * with the travel and flight ids from the arguments. Every ending, including a cancelled pick, an
 * empty row, a refusal and a failed request, calls close to pop the back stack.
 */
package welvidex.safebag.com.welvidex.fragment.share_flight;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.safebag.welvidex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welvidex.safebag.com.welvidex.activity.SosTravelActivity;
import welvidex.safebag.com.welvidex.api.GenericResponse;
import welvidex.safebag.com.welvidex.api_retrofit.ApiProvider;

/**
 * Real-time ETA sharing, without a view of its own: asks the contacts permission, opens the
 * system contact picker and registers the picked contact for the travel ("currentIdTravel") or
 * one flight ("currentIdFlight", -1 for all). The server's message is shown; then it removes
 * itself.
 */
public class ContactPermissionFragment extends Fragment {

    /**
     * These request codes tell the permission result and the picker result apart in their
     * callbacks.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 3101;
    private static final int REQUEST_PICK_CONTACT = 3102;

    public static ContactPermissionFragment newInstance(Bundle args) {
        ContactPermissionFragment fragment = new ContactPermissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After the fragment is recreated, the earlier request is
        // still pending and its result still comes back, so asking again would open a second
        // dialog or picker.
        if (savedInstanceState == null) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                // Asking through the fragment routes the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
            }
        }
    }

    private void pickContact() {
        // Picking from Phone.CONTENT_URI returns the URI of a single phone row, so the query can
        // read both its name and its number.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_PICK_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CONTACTS_PERMISSION)
            return;
        // An empty grantResults array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        } else {
            ((SosTravelActivity) requireActivity()).modalScreen(getString(R.string.shareContactsDenied), true, null);
            close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_CONTACT)
            return;
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            close();
            return;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The projection order fixes the indexes: 0 is the display name and 1 is the number. The
        // try-with-resources closes the cursor on every path; a null cursor is allowed there and
        // leads to close.
        try (Cursor cursor = requireContext().getContentResolver().query(data.getData(), columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                sendContact(cursor.getString(0), cursor.getString(1));
            } else {
                close();
            }
        }
    }

    private void sendContact(String name, String phone) {
        // Ids missing from the arguments are sent as -1; for the flight, that means every flight
        // of the travel.
        int idTravel = requireArguments().getInt("currentIdTravel", -1);
        int idFlight = requireArguments().getInt("currentIdFlight", -1);
        ApiProvider.getApi().shareEta(idTravel, idFlight, name, phone).enqueue(new Callback<GenericResponse<Object>>() {
            @Override
            public void onResponse(Call<GenericResponse<Object>> call, Response<GenericResponse<Object>> response) {
                // By the time the answer arrives the activity may be gone or may not be a
                // SosTravelActivity, so the message is shown only when it is. The second argument
                // is true when the body is missing or does not report success.
                if (getActivity() instanceof SosTravelActivity) {
                    ((SosTravelActivity) getActivity()).modalScreen(response, response.body() == null || !response.body().getSuccess(), null);
                }
                close();
            }

            @Override
            public void onFailure(Call<GenericResponse<Object>> call, Throwable t) {
                if (getActivity() instanceof SosTravelActivity) {
                    ((SosTravelActivity) getActivity()).modalScreen(t.getMessage(), true, null);
                }
                close();
            }
        });
    }

    private void close() {
        // Once the fragment is detached, getParentFragmentManager would throw
        // IllegalStateException, so a late callback skips the pop.
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
