/*
 * Shows the medical center fragment on its own, filling the activity's content view.
 */
package com.dalsatec.doctor.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalsatec.doctor.ui.fragment.MedicalCenterFragment

/** The medical center on its own screen (opened from the workbench). */
class MedicalCenterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so replacing it again
        // would only rebuild it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MedicalCenterFragment()).commit()
        }
    }
}
