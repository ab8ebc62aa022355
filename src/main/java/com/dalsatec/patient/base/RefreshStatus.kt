/*
 * MineViewModel posts all three; WorkbenchViewModel and MedicalCenterViewModel post only Finished
 * and Failed.
 */
package com.dalsatec.patient.base

enum class RefreshStatus { Refreshing, Finished, Failed }
