/*
 * Drives the member profile, profile picture, member info form and union card screens under
 * Robolectric against the `server` inherited from AppTest. A session is set up either by signing
 * in through LoginActivity or by writing the same preferences directly. Activities are then built
 * from the intents the app starts, and background work is awaited by polling with
 * TestUtil.waitFor. Assertions read visible texts, the server's request log and stored
 * preferences. The package-visible static helpers (sign-in, session storage, popup lookup,
 * simulated pull) are shared with NotificationsTest, and the gallery case registers a content
 * provider under the media store authority so a picked URI resolves to a local file.
 */
package com.lu.linkedunion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lu.linkedunion.database_handler.DatabaseHelper;
import com.lu.linkedunion.ui.authentication.activity.LoginActivity;
import com.lu.linkedunion.ui.home.activity.HomeActivity;
import com.lu.linkedunion.ui.member_profile.activity.MemberInfo;
import com.lu.linkedunion.ui.member_profile.activity.MemberProfileActivity;
import com.lu.linkedunion.ui.member_profile.activity.MemberProfilePictureActivity;
import com.lu.linkedunion.ui.member_union_card.activity.MemberUnionCardActivity;
import com.lu.linkedunion.utils.AppModel;
import com.lu.linkedunion.utils.CustomPopup;
import com.lu.linkedunion.utils.SharedPreferenceHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unionserver.UnionServer;

/** Member profile, member info, profile picture and union card. */
public class MemberProfileTest extends AppTest {

    // ---------------------------------------------------------------- shared with NotificationsTest

    /** Logs member@union.test in through LoginActivity and builds the Home screen it opens. */
    static ActivityController<HomeActivity> signInToHome() {
        // Stored before LoginActivity is built, so the walkthrough flag is already set when that
        // activity starts.
        SharedPreferenceHandler.setDidShowWalkthrough(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailAddress)).setText("member@union.test");
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        // A one-element array lets the lambda below assign the started intent, since a lambda may
        // only capture effectively final locals; getNextStartedActivity consumes the intent, so it
        // must be kept once seen.
        Intent[] next = new Intent[1];
        // Polls until the login request has finished and LoginActivity has started its next
        // screen.
        TestUtil.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        DatabaseHelper db = new DatabaseHelper(login);
        // Home is built only once the profile is in AppModel and both notifications the server
        // sends for this member are stored locally, so callers start from a badge of two.
        TestUtil.waitFor(() -> AppModel.getInstance().myProfile != null && db.getAllNotifications().size() == 2);
        db.close();
        // The controller, not the activity, is returned so callers can pause, stop and restart
        // Home themselves.
        return Robolectric.buildActivity(HomeActivity.class, next[0]).setup();
    }

    /** Stores a signed-in session the way LoginActivity does. */
    static void storeSession(String appUserId, String email) {
        // No request is made here, so screens built afterwards only work if the server already
        // knows this user id and email.
        SharedPreferenceHandler.setIsMemberApproval(true);
        SharedPreferenceHandler.setIsLogin(true);
        SharedPreferenceHandler.setAppUserID(appUserId);
        SharedPreferenceHandler.setAppUserEmail(email);
    }

    /**
     * Polls the fragment manager until some CustomPopup with a created view contains a view with
     * the given id; if several popups match, the last one in the fragment list wins.
     */
    static View popupButton(FragmentActivity activity, int id) {
        View[] button = new View[1];
        TestUtil.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomPopup && f.getView() != null) {
                    button[0] = f.getView().findViewById(id);
                }
            }
            return button[0] != null;
        });
        return button[0];
    }

    /** What SwipeRefreshLayout does when the user pulls far enough. */
    static void pull(SwipeRefreshLayout swipe) {
        // setRefreshing(true) alone does not notify the listener, so the private listener field is
        // read by reflection and called directly; if the field name changes, getDeclaredField
        // throws and the error becomes an AssertionError.
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            SwipeRefreshLayout.OnRefreshListener listener = (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
            // A null listener means the screen never registered one, so a real pull would leave
            // the spinner running.
            assertNotNull("a pull would spin for ever", listener);
            // The spinner is turned on first so callers waiting for !isRefreshing() only pass once
            // the screen has turned it off again.
            swipe.setRefreshing(true);
            listener.onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static boolean tick() {
        // Advances the main looper by 250 ms and always returns true, so it can be chained with &&
        // inside a waitFor condition.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        return true;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Consumes the next started intent, checks its target class, and builds that activity
        // through the full setup lifecycle from the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MemberProfileActivity openProfile() {
        // User 101 is opened with the "from"="home" extra; seven rows in the profile list show
        // that the member data has loaded.
        storeSession("101", "member@union.test");
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberProfileActivity.class).putExtra("from", "home")).setup().get();
        RecyclerView rows = profile.findViewById(R.id.profileListView);
        TestUtil.waitFor(() -> rows.getAdapter().getItemCount() == 7);
        return profile;
    }

    private static void choose(MemberProfileActivity profile, int item) {
        // The upload icon shows a list dialog; as used here, item 0 starts a gallery pick, item 1
        // a camera capture and item 2 the edit form.
        profile.findViewById(R.id.uploadIcon).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is passed; position and id are both the item index.
        chooser.getListView().performItemClick(null, item, item);
    }

    private static boolean uploaded(String before) {
        // Both conditions are needed so waiting ends only after the new image name is stored and
        // the progress dialog has closed.
        return !SharedPreferenceHandler.getUserImage().equals(before)
                && !AppModel.getInstance().progressDialog.isShowing();
    }

    /** Stands in for the system media store the gallery pick is read from. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; set it before registering the
         * provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever the URI or projection, returns one row whose DATA column holds
            // path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not supported: insert returns null and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // ---------------------------------------------------------------- tests

    @Test
    @Config(qualifiers = "w400dp-h1200dp")
    public void profileFromHomeShowsMemberDataToolsRefreshesAndLogsOut() {
        HomeActivity home = signInToHome().get();
        home.findViewById(R.id.memberProfile).performClick();
        MemberProfileActivity profile = follow(home, MemberProfileActivity.class);
        TestUtil.settle();
        List<String> texts = TestUtil.visibleTexts(profile);
        assertTrue(texts.toString(), texts.contains("Maria Lopez"));
        // Each value is found as the text that follows its label in visibleTexts order.
        assertEquals(texts.toString(), "member@union.test", texts.get(texts.indexOf("EMAIL") + 1));
        assertEquals(texts.toString(), "5551234567", texts.get(texts.indexOf("Cell Phone") + 1));
        assertEquals("12 Main St", texts.get(texts.indexOf("Address") + 1));
        assertFalse(texts.contains("Registered to Vote"));
        assertTrue(server.requests().contains("GET /images/users/member.png"));

        // Pull on the profile tab refetches the member data and ends.
        SwipeRefreshLayout swipe = profile.findViewById(R.id.swipeRefreshLayout);
        // Counted before the pull, so exactly one more my_data request proves the pull refetched
        // once.
        long fetches = server.requests().stream().filter(r -> r.equals("POST /api/my_data")).count();
        pull(swipe);
        TestUtil.waitFor(() -> !swipe.isRefreshing());
        assertEquals(fetches + 1, server.requests().stream().filter(r -> r.equals("POST /api/my_data")).count());

        // The tools tab: the server's tools with their icons, the two buttons, a tap opens the tool.
        profile.findViewById(R.id.memberTools).performClick();
        RecyclerView grid = profile.findViewById(R.id.gridListView);
        // Five tool cells laid out; the bylaws image request then shows that the icons are being
        // loaded.
        TestUtil.waitFor(() -> grid.getChildCount() == 5);
        TestUtil.waitFor(() -> server.requests().contains("GET /images/tools/bylaws.png"));
        assertEquals("Bylaws", ((TextView) profile.findViewById(R.id.btnLeft)).getText().toString());
        assertEquals("Contract", ((TextView) profile.findViewById(R.id.btnRight)).getText().toString());
        // A pull on the tools tab must also end with the spinner off.
        pull(swipe);
        TestUtil.waitFor(() -> !swipe.isRefreshing());
        grid.getChildAt(0).performClick();
        assertEquals(MemberUnionCardActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // The "My Profile" tool opens a second profile screen, whose refreshed grid lacks the Union
        // Card; back on the first screen a tap opens the tool that screen shows.
        server.removeMemberTool("Union Card");
        grid.getChildAt(1).performClick();
        ActivityController<MemberProfileActivity> second = Robolectric.buildActivity(MemberProfileActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup();
        second.get().findViewById(R.id.memberTools).performClick();
        pull(second.get().findViewById(R.id.swipeRefreshLayout));
        RecyclerView secondGrid = second.get().findViewById(R.id.gridListView);
        TestUtil.waitFor(() -> secondGrid.getAdapter().getItemCount() == 4);
        second.pause().stop().destroy();
        grid.getChildAt(0).performClick();
        assertEquals(MemberUnionCardActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // Logout starts LoginActivity and clears the login flag at once; the server's login status
        // for 101 becomes "0" only later, hence the wait.
        profile.findViewById(R.id.logOutBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferenceHandler.getIsLogin());
        TestUtil.waitFor(() -> "0".equals(server.loginStatus("101")));
    }

    @Test
    public void removedAccountShowsThePopupAndLogsOut() {
        // The preferences still claim a session, but the server no longer knows the user; the
        // profile fetch then shows a popup whose first button logs out and clears the stored user
        // id.
        server.removeUser("member@union.test");
        storeSession("101", "member@union.test");
        MemberProfileActivity profile = Robolectric.buildActivity(MemberProfileActivity.class).setup().get();
        View ok = popupButton(profile, R.id.firstBtn);
        ok.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPreferenceHandler.getIsLogin());
        assertEquals("", SharedPreferenceHandler.getAppUserID());
    }

    @Test
    public void galleryPickAndCameraCaptureUploadTheNewPicture() throws Exception {
        MemberProfileActivity profile = openProfile();
        // With these permissions granted, the picker intents are started directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Gallery: the picked image's file is uploaded; the server's new name is stored.
        File picked = File.createTempFile("picked", ".png");
        // The exact bytes are compared with what the server stored, so the file must be uploaded
        // unchanged.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picked.toPath(), png);
        MediaStoreProvider.path = picked.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        choose(profile, 0);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // "member.png" is the image name the member had before this upload.
        TestUtil.waitFor(() -> uploaded("member.png"));
        String galleryImage = SharedPreferenceHandler.getUserImage();
        assertArrayEquals(png, server.userImage(galleryImage));

        // Camera: the photo written to the shared file is uploaded; no empty file is left.
        // As on a device, DCIM lies under the external storage root that FileProvider shares.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue(camera.mkdirs() || camera.isDirectory());
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "Capture";
        // Registers an app for the capture intent so the profile screen finds a camera to start.
        shadowOf(profile.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        choose(profile, 1);
        Intent capture = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lu_app.teamstersjc42.provider", output.getAuthority());
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 9, 8, 7};
        // The photo is written into DCIM/Camera under the last path segment of the URI the app
        // handed out.
        Files.write(new File(camera, output.getLastPathSegment()).toPath(), jpeg);  // what the camera app does
        // The screen is recreated while the camera app is open; the new one takes the photo.
        Bundle state = new Bundle();
        // The state is saved and a new activity is built from it, and the result goes to that new
        // instance, so the pending photo's location must survive through the saved state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(profile, state);
        profile = Robolectric.buildActivity(MemberProfileActivity.class, profile.getIntent()).setup(state).get();
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, null);
        TestUtil.waitFor(() -> uploaded(galleryImage));
        assertArrayEquals(jpeg, server.userImage(SharedPreferenceHandler.getUserImage()));
        // Only the uploaded photo may remain in the folder.
        assertEquals(1, camera.listFiles().length);
    }

    @Test
    public void unionCardLeftBeforeTheMemberDataArrives() {
        // A member without phone or address (the card shows "not available" for them) leaves the
        // card while it loads; the late data must not reach the closed card.
        storeSession("104", "demo@union.test");
        // The card is only created and started, then destroyed at once. The waits let the member
        // data arrive and its callbacks run afterwards, and the test passes if nothing throws.
        ActivityController<MemberUnionCardActivity> card = Robolectric.buildActivity(MemberUnionCardActivity.class).create().start();
        card.stop().destroy();
        TestUtil.waitFor(() -> AppModel.getInstance().memberData != null);
        TestUtil.settle();
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void editProfileSendsTheChangedAnswerAndTheProfileShowsIt() throws Exception {
        MemberProfileActivity profile = openProfile();
        // Item 2 starts MemberInfo for a result, tagged with the "member_profile" sender.
        choose(profile, 2);
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("member_profile", edit.getStringExtra("sender"));
        MemberInfo info = Robolectric.buildActivity(MemberInfo.class, edit).setup().get();
        RecyclerView form = info.findViewById(R.id.memberInfoRecycler);
        // Waits until every form row is bound to a view, so the loop below can reach all labels.
        TestUtil.waitFor(() -> form.getChildCount() == form.getAdapter().getItemCount());
        EditText city = null;
        for (int i = 0; i < form.getChildCount(); i++) {
            TextView label = form.getChildAt(i).findViewById(R.id.titleLabel);
            if (label != null && label.getText().toString().equals("City")) {
                city = form.getChildAt(i).findViewById(R.id.textField);
            }
        }
        assertEquals("Austin", city.getText().toString());
        city.setText("Dallas");
        // The submit button sits in the last row of the form.
        form.getChildAt(form.getChildCount() - 1).findViewById(R.id.left_button).performClick();
        TestUtil.waitFor(info::isFinishing);
        assertEquals(10, shadowOf(info).getResultCode());
        assertEquals("true", shadowOf(info).getResultIntent().getStringExtra("update_profile"));
        // (The server's JsonObject lives outside the sandbox: compare its text.)
        assertTrue(UnionServer.class.getMethod("user", String.class).invoke(server, "member@union.test").toString().contains("\"city\":\"Dallas\""));

        long fetches = server.requests().stream().filter(r -> r.equals("POST /api/my_data")).count();
        // Feeding MemberInfo's result (code 10, update_profile "true") back to the profile must
        // trigger a my_data refetch that shows the new city.
        shadowOf(profile).receiveResult(edit, 10, shadowOf(info).getResultIntent());
        TestUtil.waitFor(() -> server.requests().stream().filter(r -> r.equals("POST /api/my_data")).count() > fetches);
        TestUtil.settle();
        List<String> texts = TestUtil.visibleTexts(profile);
        assertEquals(texts.toString(), "Dallas", texts.get(texts.indexOf("City") + 1));
    }

    @Test
    public void profilePictureAndUnionCardShowTheMember() throws Exception {
        MemberProfileActivity profile = openProfile();
        profile.findViewById(R.id.profileImage).performClick();
        MemberProfilePictureActivity picture = follow(profile, MemberProfilePictureActivity.class);
        // Picasso hands a finished image over after a delay on its own looper: let the clock run.
        TestUtil.waitFor(() -> tick() && picture.findViewById(R.id.loader).getVisibility() == View.GONE);
        assertTrue(server.requests().contains("GET /images/users/member.png"));
        assertNotNull(((ImageView) picture.findViewById(R.id.fullProfileImage)).getDrawable());

        profile.findViewById(R.id.unionIdCardBtn).performClick();
        MemberUnionCardActivity card = follow(profile, MemberUnionCardActivity.class);
        TestUtil.settle();
        List<String> texts = TestUtil.visibleTexts(card);
        // On the card the phone is formatted and the city and state are shown in capitals.
        for (String expected : new String[]{"Maria Lopez", "member@union.test", "(555) 123-4567", "HEALTHCARE", "12 Main St, AUSTIN, TX, 78701"}) {
            assertTrue(texts.toString(), texts.contains(expected));
        }
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code_viewer)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The QR bitmap's pixels are decoded with ZXing and must read as the app id, an underscore
        // and the member id 101.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals(SharedPreferenceHandler.getAppID() + "_101", new QRCodeReader().decode(image).getText());
        // Rules out an empty app id, which would let the QR check pass with "_101" alone.
        assertNotEquals("", SharedPreferenceHandler.getAppID());
    }
}
