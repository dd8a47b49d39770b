/*
 * Immutable set of device facts filled by HardwareUtil.getDeviceInfo; the boxed fields may hold
 * null when built elsewhere.
 */
package com.privonor.appoffer.tools;

public class DeviceInfo {
	private String mCpu;
	private String mDeviceId;
	private String mModel;
	private String mFirmware;
	private Integer mOsNo;
	/**
	 * As HardwareUtil fills them, mRam is total memory and mRom the data partition size, both in
	 * bytes.
	 */
	private Long mRam;
	private Long mRom;

	public DeviceInfo(String cpu, String deviceId, String model, String firmware, Integer osNo, Long ram, Long rom) {
		mCpu = cpu;
		mDeviceId = deviceId;
		mModel = model;
		mFirmware = firmware;
		mOsNo = osNo;
		mRam = ram;
		mRom = rom;
	}

	public String getCpu() {
		return mCpu;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public String getModel() {
		return mModel;
	}

	public String getFirmware() {
		return mFirmware;
	}

	public Integer getOsNo() {
		return mOsNo;
	}

	public Long getRam() {
		return mRam;
	}

	public Long getRom() {
		return mRom;
	}
}
