/*
 * Exercises small library pieces directly under Robolectric: coroutine start-up, edits through a
 * delegating preference store, array helpers, parcel round trips, a dialog-hosting fragment and
 * permission requesters. Each test builds what it needs and tears it down itself. DataStore files
 * go in a temporary folder that JUnit removes after each test.
 */
package app.shared

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.os.Parcel
import androidx.activity.ComponentActivity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.intPreferencesKey
import app.coroutine.startCoroutineUndispatched
import app.topics.TopicsProvider
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.solnetia.drivingtests.helper.permissions.MultiplePermissionsRequester
import com.solnetia.drivingtests.helper.permissions.PermissionRequester
import datastore.DelegatingDataStore
import datastore.edit
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import support.arrays.arrayOfNulls
import support.arrays.checkToIndex

/** The library fragments that can run here. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryFragmentsTest {
    @get:Rule val dir = TemporaryFolder()
    private val context get() = RuntimeEnvironment.getApplication()

    @Test fun startCoroutineUndispatchedRunsAtOnceAndResumes() {
        var result: Result<Int>? = null
        // The completion only records the result, so each call's outcome can be checked right
        // after it returns.
        val completion = Continuation<Int>(EmptyCoroutineContext) { result = it }
        val length: suspend String.() -> Int = { length }
        // The block runs on the calling thread before this returns, so result already holds 3, the
        // length of "abc".
        length.startCoroutineUndispatched("abc", completion)
        assertEquals(Result.success(3), result)
        val boom = IllegalStateException()
        val failing: suspend String.() -> Int = { throw boom }
        // The thrown exception reaches the completion as a failure instead of escaping the call.
        failing.startCoroutineUndispatched("abc", completion)
        assertSame(boom, result!!.exceptionOrNull())
    }

    @Test fun editStoresTheChange() = runBlocking {
        // The store gets its own scope so that it can be cancelled at the end, stopping its work
        // on the IO dispatcher.
        val scope = CoroutineScope(Dispatchers.IO + Job())
        val store = PreferenceDataStoreFactory.create(scope = scope) { File(dir.root, "p.preferences_pb") }
        val count = intPreferencesKey("count")
        store.edit { this[count] = 1 }
        // The delegate reads the 1 written directly and stores 2, so its edits reach the wrapped
        // store.
        DelegatingDataStore(store).edit { this[count] = this[count]!! + 1 }
        assertEquals(2, store.data.first()[count])
        scope.cancel()
    }

    @Test fun topicsProviderIsAbsentWithoutAdServices() {
        // The Robolectric environment offers no ad services, so create returns null instead of a
        // provider.
        assertNull(TopicsProvider.create(context))
    }

    @Test fun arrayHelpers() {
        // The new array takes its component type from the sample array, giving a String array of
        // two nulls rather than an Object array.
        val array = arrayOfNulls(arrayOf("a"), 2)
        assertEquals(String::class.java, array.javaClass.componentType)
        assertEquals(listOf(null, null), array.toList())
        // An end index equal to the size is allowed; one past it, 3 against 2, throws.
        checkToIndex(2, 2)
        assertThrows(IndexOutOfBoundsException::class.java) { checkToIndex(3, 2) }
    }

    @Test fun parcelablesReadBackThroughTheirCreators() {
        val version = FeatureVersion("topics", 7L)
        assertEquals(version, FeatureVersion.CREATOR.createFromParcel(written { version.writeToParcel(it, 0) }))

        val flags = BinderContextFlags("account", true, false, ObjectWrapper.wrap(context).asBinder(), false, true)
        // Written, read back through CREATOR and written again, so the fields checked below come
        // from the recreated object.
        val again = written { BinderContextFlags.CREATOR.createFromParcel(written { flags.writeToParcel(it, 0) }).writeToParcel(it, 0) }
        // validateObjectHeader returns the position where the object's fields end, which stops the
        // loop below.
        val end = SafeParcelReader.validateObjectHeader(again)
        // Each header gives a field id. Field 1 is read as a string, field 4 as a binder unwrapped
        // back to its object, and every other field as a boolean.
        val fields = generateSequence { if (again.dataPosition() < end) SafeParcelReader.readHeader(again) else null }.associate {
            SafeParcelReader.getFieldId(it) to when (SafeParcelReader.getFieldId(it)) {
                1 -> SafeParcelReader.createString(again, it)
                4 -> ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(SafeParcelReader.readIBinder(again, it)))
                else -> SafeParcelReader.readBoolean(again, it)
            }
        }
        // Fields 1 to 6 follow the constructor's argument order, and field 4 comes back equal to
        // the context that was wrapped.
        assertEquals(mapOf(1 to "account", 2 to true, 3 to false, 4 to context, 5 to false, 6 to true), fields)
    }

    @Test fun dialogHostShowsTheDialogAndPassesCancel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = Dialog(activity)
        var cancelled: DialogInterface? = null
        DialogHostFragment.newInstance(dialog) { cancelled = it }.show(activity.fragmentManager, "host")
        // Runs the pending show transaction now, so the dialog is on screen before the check.
        activity.fragmentManager.executePendingTransactions()
        assertTrue(dialog.isShowing)
        dialog.cancel()
        // Dialog.cancel reaches its listener through a posted message, so the main looper is
        // drained first.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(dialog, cancelled)
    }

    /** Each requester's launcher is registered with the activity and released, without failing, when it is destroyed. */
    @Test fun permissionRequestersReleaseTheirLaunchersWithTheActivity() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create()
        PermissionRequester(activity.get()) { }
        MultiplePermissionsRequester(activity.get()) { }
        // There is no assertion: the test passes as long as destroying the activity throws
        // nothing.
        activity.destroy()
    }

    /**
     * Rewinds to position 0 after writing, so a reader starts at the first byte.
     */
    private fun written(write: (Parcel) -> Unit) = Parcel.obtain().apply { write(this); setDataPosition(0) }
}
