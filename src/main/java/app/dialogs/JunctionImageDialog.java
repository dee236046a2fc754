/*
 * Runs a loading dialog that collects a set of image numbers before a test can start. show()
 * builds a pool of numbers from a stored list or from files on the device, then checks
 * connectivity. When connected and remote access is allowed, it signs in, draws random numbers and
 * fetches any missing files from Firebase Storage. Otherwise it draws only from the local pool.
 * Each counted image goes into justDrawnList and advances the progress, and the next draw is
 * posted after a delay until required_count is reached, which then enables the start button with
 * the caller's listener.
 */
package app.dialogs;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.bootstrap.SdkHelper;
import util.ConnectionCheckTask;
import app.util.PreferenceStore;

import com.solnetia.drivingtests.AppUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.ktx.AuthKt;
import com.google.firebase.firestore.ktx.FirestoreKt;
import com.google.firebase.ktx.Firebase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.constants.PrefKeys;
import com.solnetia.drivingtests.R;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The dialog's views are only assigned in show(), so every drawing and counting method depends on
 * show() having run first.
 */
public final class JunctionImageDialog extends AlertDialog {

    private ProgressBar progressBar;

    private TextView statusText, descriptionText, titleText, offlineText, countText;
    private Button startButton;
    private final FirebaseStorage storage;
    private final StorageReference storageRoot;
    /**
     * downloadedList is the pool of numbers whose images are available locally, persisted under
     * "slikeList". justDrawnList holds the numbers already counted in this dialog and is what
     * prevents repeats.
     */
    private final ArrayList<Integer> downloadedList, justDrawnList;


    private final boolean allow_remote;
    /**
     * The target number of counted images: 15 on the offline path, raised to 16 when the online
     * path is chosen.
     */
    private int required_count;
    private final Random random;
    /**
     * Set once by showOffline(). From then on, showRandomImage() draws from downloadedList instead
     * of picking new numbers.
     */
    private boolean offline;
    /**
     * Pause between consecutive draws, read from the SDK settings key "test_download_delay" with a
     * default of 600 ms.
     */
    private final long ms_limit_delay;
    /**
     * The caller's listener, attached to the start button only once enough images have been
     * counted.
     */
    private final View.OnClickListener onStartClick;


    public JunctionImageDialog(final Context context, final boolean allow_remote, final View.OnClickListener onClick ) {
        super(context);
        this.allow_remote = allow_remote;
        onStartClick = onClick;
        storage = FirebaseStorage.getInstance();
        storageRoot = storage.getReference();
        random = new Random();
        required_count = 15;

        downloadedList = new ArrayList<>();
        justDrawnList = new ArrayList<>();

        ms_limit_delay = SdkHelper.Companion.getInstance().getSettings().getLong("test_download_delay", 600L);
    }

    /** Build the UI for the dialog */
    @Override
    public void show() {
        super.show();
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.image_download_dialog);
        setCancelable(false);
        titleText = findViewById(R.id.title_text);
        statusText = findViewById(R.id.status_text);
        countText = findViewById(R.id.count_text);
        offlineText = findViewById(R.id.offline_text);
        descriptionText = findViewById(R.id.description_text);
        progressBar = findViewById(R.id.progress);
        startButton = findViewById(R.id.start_btn);

        // Copies the current window attributes and changes only width and height to WRAP_CONTENT,
        // so the dialog takes the size of its layout, over a transparent background with a 0.7
        // dim.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = getWindow();
        assert window != null;
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setDimAmount(0.7f);
        lp.copyFrom(window.getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        //Reuse the stored image pool if there is one,
        //otherwise build it from the pictures already on the device
        final ArrayList<Integer> list = PreferenceStore.loadIntegerList("slikeList");
        // A stored pool is reused only when it exists and is non-empty. Otherwise a new pool is
        // built and saved.
        if(list != null && ! list.isEmpty()){
            downloadedList.addAll(list);
        }else{
            final String skinuteSlike = AppUtils.getDownloadedPicture(getContext());
            // A string shorter than 10 characters counts as having nothing downloaded, so the pool
            // falls back to the fifteen numbers 1000 to 1014. For example, "1020" falls back,
            // while "1020, 1031" (exactly 10 characters) is parsed into 1020 and 1031.
            if(skinuteSlike.length() < 10){
                //only the bundled images 1000-1014
                for(int i = 1000; i < 1015; i++)
                    downloadedList.add(i);
            }
            else {
                // Pieces are split on a comma followed by a space, and empty pieces are skipped. A
                // piece that is not an integer makes parseInt throw NumberFormatException.
                for(final String broj: skinuteSlike.split(", ")){
                    if( ! broj.isEmpty()) {
                        downloadedList.add(Integer.parseInt(broj));
                    }
                }
            }
            // Saving the pool here lets the next show() take the stored-list branch.
            PreferenceStore.saveList("slikeList", downloadedList);
        }

        //Go online if connected and allowed, otherwise fall back to the local pool
        final class ConnectionCallback extends Lambda implements Function1 {
            ConnectionCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                if((boolean)o && isAllowRemote()) {
                    // Online needs 16 counted images. onImageShown() skips the counter update at
                    // exactly 15 when online, so the display still ends at 15.
                    required_count = 16;
                    onUserReady();
                }
                else{
                    goOffline();
                }
                return Unit.INSTANCE;
            }
        }
        // Nothing is drawn until this callback runs and picks either the online or the offline
        // path.
        new ConnectionCheckTask(getContext(), new ConnectionCallback()).execute();

    }

    /**
     * Reached only from onImageShown(), once justDrawnList holds required_count numbers.
     */
    private void showStartScreen() {
        titleText.setText(getContext().getString(R.string.ready_title));
        statusText.setText(getContext().getString(R.string.ready_status));
        descriptionText.setText(getContext().getString(R.string.ready_description));
        startButton.setEnabled(true);
        startButton.setOnClickListener(onStartClick);
    }


    public boolean isOffline() {
        return offline;
    }

    public boolean isAllowRemote() {
        return allow_remote;
    }

    /**
     * Returns the field itself, not a copy, so callers read and change the same list that the
     * dialog uses to prevent repeats.
     */
    public ArrayList<Integer> getJustDrawnList() {
        return justDrawnList;
    }

    /** Picks a random image that was not shown yet.
     * If offline, it takes a random picture from the downloaded list.
     * If not offline, it draws a new image number and downloads it.
     */
    private void showRandomImage(){
        if( ! offline){
            // A new number is drawn between 1000 and 1136. If it was already counted, the method
            // draws again, adding one stack frame per repeat.
            int random_num = AppUtils.randomInRange(random, 1000, 1136);
            if(isShown(random_num)){
                showRandomImage();
            }
            else {
                downloadImage(random_num);
            }
        }
        else{
            // The pool path picks a random index. A repeated number is retried without being
            // removed, while a new one is taken out of the in-memory pool so it cannot be picked
            // again.
            int rand_broj = AppUtils.randomInRange(random, 0, downloadedList.size()-1);
            int broj = downloadedList.get(rand_broj);
            if(isShown(broj)) {
                showRandomImage();
            }
            else{
                downloadedList.remove(rand_broj);
                showImage(broj);
            }

        }
    }
    private boolean isShown(int imageBroj){
        return getJustDrawnList().contains(imageBroj);
    }

    /** Draws the test from the stored pool, fifteen pictures, showing that it is offline. */
    private void goOffline(){
        // Resets the target to 15 in case the online path had raised it to 16 before sign-in
        // failed.
        required_count = 15;
        showOffline();
        showRandomImage();
    }

    private void showOffline(){
        offline = true;
        offlineText.setVisibility(View.VISIBLE);
        statusText.setText(getContext().getString(R.string.offline_status));
    }

    //bundled images (below 1015) and files already on disk are counted directly,
    //others are downloaded from firebase storage first
    public void downloadImage(final int broj) {
        // Images are stored in the app's files directory under the bare number, with no extension.
        File localFile = new File(getContext().getFilesDir().toString() + File.separator + broj);
        // Numbers below 1015 are counted without checking for a file. Numbers that already have a
        // file are counted directly, and only the remaining ones are downloaded.
        if(broj < 1015){
            onImageShown(broj);
        } else if( ! localFile.exists()) {
            StorageReference pathReference = storageRoot.child("raskrsnice/" + broj +".jpg");
            // On success, the number joins the pool, the pool is persisted, and the image is
            // counted. On failure, another number is drawn and the failed one stays uncounted, so
            // it can come up again.
            pathReference.getFile(localFile).addOnSuccessListener(taskSnapshot -> {
                downloadedList.add(broj);
                PreferenceStore.saveList("slikeList", downloadedList);
                onImageShown(broj);
            }).addOnFailureListener(e -> showRandomImage());
        }
        else{
            onImageShown(broj);
        }
    }
    /** Counts the image with the given number if it is bundled or already downloaded,
     * otherwise draws another random image.
     * @param img_number file name of the image
     */
     public void showImage(final int img_number){
        // Applies the same rule as downloadImage() but never downloads: a number with no bundled
        // image and no file is skipped in favour of another draw.
        final File br = new File(getContext().getFilesDir().toString() + File.separator + img_number);
        if(img_number < 1015 || br.exists()) {
            onImageShown(img_number);
        }
        else{
            showRandomImage();
        }
    }

    /** Loads the player's document from Firestore and stores
     * a non-empty name and a positive best score.
     * @param uid the player ID
     */
    public void loadPlayerData(final String uid){
        // Reads the document whose ID is the uid from the scores collection. A successful read is
        // handed to ScoreCallback, and a failure is only printed.
        FirestoreKt.getFirestore(Firebase.INSTANCE).collection(PrefKeys.scoresCollection).document(uid)
                .get()
                .addOnSuccessListener(result -> ScoreCallback.INSTANCE.invoke(result))
                .addOnFailureListener(Throwable::printStackTrace);
    }
    /** returns the signed-in user's id, or starts an anonymous sign-in and returns null */
    public String getOrCreateUid(){
        // Ref.ObjectRef lets the completion lambda write the uid, but that write happens after
        // this method has returned.
        final FirebaseAuth auth = AuthKt.getAuth(Firebase.INSTANCE);
        final FirebaseUser user = auth.getCurrentUser();
        final Ref.ObjectRef uid = new Ref.ObjectRef();
        if(user != null) {
            uid.element = user.getUid();
        }
        else {
            try {
                // When sign-in succeeds, onUserReady() runs again and now finds a current user, so
                // the draws start from there. When it fails, the dialog switches to the offline
                // pool.
                auth.signInAnonymously().addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        final FirebaseUser fu = auth.getCurrentUser();
                        assert fu != null;
                        uid.element = fu.getUid();
                        onUserReady();
                    }
                    else{
                        goOffline();
                    }
                });
            }catch (Exception ex){
                ex.printStackTrace();
                Toast.makeText(getContext(), R.string.offline_informtion, Toast.LENGTH_LONG).show();
                goOffline();
            }
        }
        return (String) uid.element; //null until the anonymous sign-in completes
    }

    @Override
    public void onBackPressed() {
        dismiss();
        super.onBackPressed();
    }

    /**
     * Called from the connection callback and again after anonymous sign-in completes. A null uid
     * means sign-in is still pending, so drawing waits for that second call.
     */
    private void onUserReady(){
        String uid = getOrCreateUid();
        if (uid != null) {
            showRandomImage();
            loadPlayerData(uid);
        }
    }

    private void onImageShown(int imageNumber) {
        // The number is recorded before the checks below, so the size already includes this image.
        getJustDrawnList().add(imageNumber);
        // Progress and count text update on every image offline, and on every online image except
        // the 15th. Online, images 1 to 14 show their own count, the 15th changes nothing, and the
        // 16th advances the bar and shows "15". The bar therefore moves 15 times on either path.
        if(isOffline() || getJustDrawnList().size() != 15) {
            if (getJustDrawnList().size() > 15) {
                progressBar.incrementProgressBy(1);
                countText.setText(getContext().getString(R.string.image_count, "15"));
            }
            else {
                progressBar.incrementProgressBy(1);
                countText.setText(getContext().getString(R.string.image_count, String.valueOf(getJustDrawnList().size())));
            }
        }
        if(getJustDrawnList().size() < required_count) {
            // The Handler binds to the calling thread's Looper and schedules the next draw after
            // ms_limit_delay.
            new Handler().postDelayed(this::showRandomImage, ms_limit_delay);
        }
        else {
            showStartScreen();
        }
    }
}
