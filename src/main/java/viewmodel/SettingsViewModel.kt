package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The name and country that the settings screen shows and edits. */
class SettingsViewModel : ViewModel() {
    /**
     * Both start with no value, so observers receive nothing until something is set.
     */
    val name = MutableLiveData<String>()
    val country = MutableLiveData<String>()
}
