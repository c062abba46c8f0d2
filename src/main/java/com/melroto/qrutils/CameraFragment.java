/*
 * Fragment base that holds camera state: the open Camera, the locked and default camera ids, and
 * the current id and camera count used for toggling. It declares only package-visible fields and
 * no methods.
 */
package com.melroto.qrutils;

import android.hardware.Camera;

import com.dalvinor.fragments.FragmentBase;

public class CameraFragment extends FragmentBase
{
	// ============================================================
	// ATTRIBUTES
	// ============================================================

	//CAMERA
	Camera mCamera;
	int mCameraCurrentlyLocked;

	int mDefaultCameraId; 
	//CAMERA

	//TOGGLE CAMERA
	int mCurrentCamera; 

	int mNumberOfCameras;
	//TOGGLE CAMERA
}
