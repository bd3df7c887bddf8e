/*
 * Holds the fields of a service reply header: encryption method, act, error code, checksum start
 * and value, body length and reserve bytes. Every field stays at its Java default, 0 or null,
 * until a setter fills it. getReserve returns the stored array itself rather than a copy.
 */
package com.nd.dianjin.webservice;

public class ServiceResponse {
	private byte encryptionMethod;
	private short act;
	private int responErrorCode;
	private byte checksumStartBit;
	private String checkSum;
	private int packageBodyLength;
	private byte[] reserve;
	
	public byte getEncryptionMethod() {
		return encryptionMethod;
	}
	public void setEncryptionMethod(byte encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}
	public short getAct() {
		return act;
	}
	public void setAct(short act) {
		this.act = act;
	}
	public int getResponErrorCode() {
		return responErrorCode;
	}
	public void setResponErrorCode(int responErrorCode) {
		this.responErrorCode = responErrorCode;
	}
	public byte getChecksumStartBit() {
		return checksumStartBit;
	}
	public void setChecksumStartBit(byte checksumStartBit) {
		this.checksumStartBit = checksumStartBit;
	}
	public String getCheckSum() {
		return checkSum;
	}
	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}
	public int getPackageBodyLength() {
		return packageBodyLength;
	}
	/**
	 * The parameter is named packageLength, but it sets packageBodyLength.
	 */
	public void setPackageBodyLength(int packageLength) {
		this.packageBodyLength = packageLength;
	}
	public byte[] getReserve() {
		return reserve;
	}
	public void setReserve(byte[] reserve) {
		this.reserve = reserve;
	}
	
	
}
