/*
 * ChatP2PDoctorFragment passes getProvider() straight to setInputVisible, so true shows the input.
 */
package com.dalsatec.doctor.im;

/** A chat screen that tells its chat fragment whether the signed-in manager manages the patient. */
public interface CustomDataProvider {
    boolean getProvider();
}
