/*
 * Holds the face module's version name as an interface constant.
 */
package cn.uc.paysdk.framework.face.version;

public interface FaceVersion {
	public static final String versionName = "6.0.3.0";
}
