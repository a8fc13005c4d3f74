/*
 * Classifies the signing key of an installed package. It reads the serial number of the package's
 * first X.509 signing certificate and compares it, ignoring case, with eight fixed serial strings:
 * four in an old "rd" set and four in a new "rdv2" set, one each for platform, shared, media and
 * release. getSignatureSerialNumber is the parser that every check shares. Each check method turns
 * the serial into an int version, a "version-type" name or a KeyTypeResult. checkMatchKeyVersion
 * pairs a KeyTypeResult parsed from a server file name with the one read from a local package. The
 * handler keeps no state between calls.
 */
package com.lenovo.viberlite.filter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LenovoCheckKeyHandler {

    //KEY_VERSION_NOT_AUTOBUILD:not autobuild keys
    //KEY_VERSION_NONE:none key
    public static final int KEY_VERSION_NOT_AUTOBUILD = -1;
    /**
     * getCurrentSystemiSNewKey returns NONE (0) when the system signature matches neither platform
     * serial. A KeyTypeResult whose package lookup failed also holds 0, because int fields default
     * to 0.
     */
    public static final int KEY_VERSION_NONE = 0;
    public static final int KEY_VERSION_OLD = 1;
    public static final int KEY_VERSION_NEW = 2;
    /**
     * Names are joined as version + "-" + type, e.g. "rdv2-media". checkMatchKeyVersion expects
     * the same form between square brackets in a server file name.
     */
    public static final String KEY_VERSION_NAME_RD = "rd";
    public static final String KEY_VERSION_NAME_RDV2 = "rdv2";
    public static final String KEY_TYPE_PLATFORM = "platform";
    public static final String KEY_TYPE_RELEASE = "releasekey";
    public static final String KEY_TYPE_SHARED = "shared";
    public static final String KEY_TYPE_MEDIA = "media";

    // for old autobuild keys
    public static final String OLD_KEY_RELEASE = "9605718529514727578";
    /**
     * Each serial is written in decimal, the form getSignatureSerialNumber produces, so the
     * case-insensitive comparisons act as exact matches.
     */
    public static final String OLD_KEY_SHARD = "14260547989234883601";
    public static final String OLD_KEY_PLATFORM = "13667125422828277514";
    public static final String OLD_KEY_MEIDA = "17134000718771944285";

    // for new autobuild keys
    public static final String NEW_KEY_RELEASE = "10965637395656199507";
    public static final String NEW_KEY_SHARD = "15845213118325908979";
    public static final String NEW_KEY_PLATFORM = "16826157136278860642";
    public static final String NEW_KEY_MEIDA = "11214368324155448303";

    /**
     * Checks the "android" system package and compares it only with the two platform serials. Any
     * other serial, or a failed lookup, leaves KEY_VERSION_NONE.
     */
    public static int getCurrentSystemiSNewKey(Context context) {
        int returnKey = LenovoCheckKeyHandler.KEY_VERSION_NONE;
        PackageInfo packageInfo;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES; without it the signatures array is not
            // filled in.
            packageInfo = context.getPackageManager().getPackageInfo("android",64);
            // Only the first signer is examined; any further signatures are ignored.
            Signature sign = packageInfo.signatures[0];
            String serialnumber = getSignatureSerialNumber(sign.toByteArray());
            if (serialnumber.equalsIgnoreCase(OLD_KEY_PLATFORM)) {
                returnKey = LenovoCheckKeyHandler.KEY_VERSION_OLD;
            } else if (serialnumber.equalsIgnoreCase(NEW_KEY_PLATFORM)) {
                returnKey = LenovoCheckKeyHandler.KEY_VERSION_NEW;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return returnKey;
    }

    /**
     * Parses DER certificate bytes, such as those from Signature.toByteArray(), and returns the
     * certificate's serial as a base-10 BigInteger string. If getting the factory or parsing the
     * bytes fails, the error is logged and an empty string is returned. That string matches no
     * serial constant, so callers treat it as an unknown key instead of failing.
     */
    public static String getSignatureSerialNumber(byte[] signature) {
        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        if (certFactory != null) {
            try {
                cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
        }
        String serialNumber = "";
        if (cert != null) {
            serialNumber = cert.getSerialNumber().toString();
        }
        return serialNumber;
    }


    /**
     * Returns OLD, NEW or NOT_AUTOBUILD for the package's key. If the package is not installed,
     * the result is the platform's own version from getCurrentSystemiSNewKey (OLD, NEW or NONE),
     * not NOT_AUTOBUILD.
     */
    public static int checkKeyVersionFromPkgName(Context context, String pkgName){
		int keyVesion ;
		PackageInfo packageInfo;
		  try {
			  packageInfo = context.getPackageManager().getPackageInfo(pkgName,
						 PackageManager.GET_SIGNATURES);
			  Signature sign = packageInfo.signatures[0];
		      String seri = getSignatureSerialNumber(sign.toByteArray());
		      // All four old serials give OLD and all four new ones give NEW; this method does not
		      // distinguish key types.
		      if (seri.equalsIgnoreCase(OLD_KEY_PLATFORM)) { //rd-platform
		    	  keyVesion = KEY_VERSION_OLD;
		      }else if(seri.equalsIgnoreCase(OLD_KEY_SHARD)) { //rd-shared
		    	  keyVesion = KEY_VERSION_OLD;	      
		      }else if(seri.equalsIgnoreCase(OLD_KEY_MEIDA)) { //rd-media
		    	  keyVesion = KEY_VERSION_OLD;	      
		      }else if(seri.equalsIgnoreCase(OLD_KEY_RELEASE)) { //rd-releasekey
		    	  keyVesion = KEY_VERSION_OLD;	      
		      }else if(seri.equalsIgnoreCase(NEW_KEY_PLATFORM)) { //rdv2-platform
		    	  keyVesion = KEY_VERSION_NEW;
		      }else if(seri.equalsIgnoreCase(NEW_KEY_SHARD)) { //rdv2-shared
		    	  keyVesion = KEY_VERSION_NEW;	      
		      }else if(seri.equalsIgnoreCase(NEW_KEY_MEIDA)) { //rdv2-media
		    	  keyVesion = KEY_VERSION_NEW;	      
		      }else if(seri.equalsIgnoreCase(NEW_KEY_RELEASE)) { //rdv2-releasekey
		    	  keyVesion = KEY_VERSION_NEW;	      
		      }else{
		    	  // not an autobuild key
		    	  keyVesion = KEY_VERSION_NOT_AUTOBUILD;
		      }

		} catch (PackageManager.NameNotFoundException e) {
			keyVesion = getCurrentSystemiSNewKey(context);
		}
		return keyVesion; 
	}


    /**
     * Returns the "version-type" name of the key that signs the calling app itself, e.g.
     * "rdv2-platform". The result stays at the "rd-releasekey" default both when no serial matches
     * and when the lookup throws.
     */
    public static String getChannelKey(Context context) {
        String returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RD + "-" + LenovoCheckKeyHandler.KEY_TYPE_RELEASE;
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            Signature sign = packageInfo.signatures[0];
            String seri = getSignatureSerialNumber(sign.toByteArray());

            if (seri.equalsIgnoreCase(OLD_KEY_PLATFORM)) { //rd-platform
                returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RD + "-" + LenovoCheckKeyHandler.KEY_TYPE_PLATFORM;
            } else if (seri.equalsIgnoreCase(OLD_KEY_SHARD)) { //rd-shared
                returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RD + "-" + LenovoCheckKeyHandler.KEY_TYPE_SHARED;
            } else if (seri.equalsIgnoreCase(OLD_KEY_MEIDA)) { //rd-media
                returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RD + "-" + LenovoCheckKeyHandler.KEY_TYPE_MEDIA;
            } else if (seri.equalsIgnoreCase(OLD_KEY_RELEASE)) { //rd-releasekey
                returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RD + "-" + LenovoCheckKeyHandler.KEY_TYPE_RELEASE;
            } else if (seri.equalsIgnoreCase(NEW_KEY_PLATFORM)) { //rdv2-platform
                returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RDV2 + "-" + LenovoCheckKeyHandler.KEY_TYPE_PLATFORM;
            } else if (seri.equalsIgnoreCase(NEW_KEY_SHARD)) { //rdv2-shared
                returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RDV2 + "-" + LenovoCheckKeyHandler.KEY_TYPE_SHARED;
            } else if (seri.equalsIgnoreCase(NEW_KEY_MEIDA)) { //rdv2-media
                returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RDV2 + "-" + LenovoCheckKeyHandler.KEY_TYPE_MEDIA;
            } else if (seri.equalsIgnoreCase(NEW_KEY_RELEASE)) { //rdv2-releasekey
                returnChannelKey = LenovoCheckKeyHandler.KEY_VERSION_NAME_RDV2 + "-" + LenovoCheckKeyHandler.KEY_TYPE_RELEASE;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return returnChannelKey;
    }

	/**
	 * Fills all three fields of a KeyTypeResult together. An unknown serial gets the fixed
	 * non-autobuild label in both string fields and KEY_VERSION_NOT_AUTOBUILD. If the package is
	 * not found, the exception is swallowed and the result keeps null strings and keyVersionInt 0
	 * (KEY_VERSION_NONE).
	 */
	public static KeyTypeResult checkKeyTypeFromPkgName(Context context,String pkgName){
		KeyTypeResult rtKeyType = new KeyTypeResult();
		PackageInfo packageInfo;
		  try {
			  packageInfo = context.getPackageManager().getPackageInfo(pkgName,
						 PackageManager.GET_SIGNATURES);
			  Signature sign = packageInfo.signatures[0];
		      String seri = getSignatureSerialNumber(sign.toByteArray());
		 
		      if (seri.equalsIgnoreCase(OLD_KEY_PLATFORM)) { //rd-platform		    
		    	  rtKeyType.keyName =  KEY_VERSION_NAME_RD + "-"+ KEY_TYPE_PLATFORM;
		    	  rtKeyType.keyVesionString = KEY_VERSION_NAME_RD;

		    	  rtKeyType.keyVersionInt = KEY_VERSION_OLD;
		      }else if(seri.equalsIgnoreCase(OLD_KEY_SHARD)) { //rd-shared 	    
		    	  rtKeyType.keyName = KEY_VERSION_NAME_RD + "-"+ KEY_TYPE_SHARED;
		    	  rtKeyType.keyVesionString = KEY_VERSION_NAME_RD;
		    	  rtKeyType.keyVersionInt = KEY_VERSION_OLD;
		      }else if(seri.equalsIgnoreCase(OLD_KEY_MEIDA)) { //rd-media
		    	  rtKeyType.keyName = KEY_VERSION_NAME_RD + "-"+ KEY_TYPE_MEDIA;
		    	  rtKeyType.keyVesionString = KEY_VERSION_NAME_RD;	
		    	  rtKeyType.keyVersionInt = KEY_VERSION_OLD;
		      }else if(seri.equalsIgnoreCase(OLD_KEY_RELEASE)) { //rd-releasekey
		    	  rtKeyType.keyName = KEY_VERSION_NAME_RD + "-"+ KEY_TYPE_RELEASE;
		    	  rtKeyType.keyVesionString = KEY_VERSION_NAME_RD;	
		    	  rtKeyType.keyVersionInt = KEY_VERSION_OLD;
		      }else if(seri.equalsIgnoreCase(NEW_KEY_PLATFORM)) { //rdv2-platform
		    	  rtKeyType.keyName = KEY_VERSION_NAME_RDV2 + "-"+ KEY_TYPE_PLATFORM;
		    	  rtKeyType.keyVesionString = KEY_VERSION_NAME_RDV2;		
		    	  rtKeyType.keyVersionInt = KEY_VERSION_NEW;

		      }else if(seri.equalsIgnoreCase(NEW_KEY_SHARD)) { //rdv2-shared
		    	  rtKeyType.keyName = KEY_VERSION_NAME_RDV2 + "-"+KEY_TYPE_SHARED;
		    	  rtKeyType.keyVesionString = KEY_VERSION_NAME_RDV2;	
		    	  rtKeyType.keyVersionInt = KEY_VERSION_NEW;		      
		      }else if(seri.equalsIgnoreCase(NEW_KEY_MEIDA)) { //rdv2-media
		    	  rtKeyType.keyName = KEY_VERSION_NAME_RDV2 + "-"+ KEY_TYPE_MEDIA;
		    	  rtKeyType.keyVesionString = KEY_VERSION_NAME_RDV2;
		    	  rtKeyType.keyVersionInt = KEY_VERSION_NEW;
		      }else if(seri.equalsIgnoreCase(NEW_KEY_RELEASE)) { //rdv2-releasekey
		    	  rtKeyType.keyName = KEY_VERSION_NAME_RDV2 + "-"+ KEY_TYPE_RELEASE;
		    	  rtKeyType.keyVesionString = KEY_VERSION_NAME_RDV2;	
		    	  rtKeyType.keyVersionInt = KEY_VERSION_NEW;
		      }else{
		    	  // not an autobuild key
		    	  rtKeyType.keyVesionString = "非autobuild签名";
		    	  rtKeyType.keyName = "非autobuild签名";
		    	  rtKeyType.keyVersionInt = KEY_VERSION_NOT_AUTOBUILD;
		      }
		} catch (PackageManager.NameNotFoundException e) {

		}
		return rtKeyType;
	}
	/*
		服务器和本机的key类型比较
	 */

	public static MatchKeyResult checkMatchKeyVersion(Context context,String serverApkName,String pkgName){
		// The server side starts out assuming an old key (OLD, "rd"). keyName stays null until the
		// bracket parse below succeeds.
		MatchKeyResult matchKey = new MatchKeyResult();
		matchKey.serverKey = new KeyTypeResult();
		matchKey.localKey = new KeyTypeResult();
		matchKey.serverKey.keyVersionInt = KEY_VERSION_OLD; //default is old key
		matchKey.serverKey.keyVesionString = KEY_VERSION_NAME_RD;
		if (serverApkName != null) {
			// "rdv2-" anywhere in the server name switches it to the new version. For example,
			// "demo_[rdv2-shared].apk" gives NEW and "rdv2".
			Pattern patternV2 = Pattern.compile("rdv2-");
			Matcher matcherV2 = patternV2.matcher(serverApkName);
			if (matcherV2.find()) {
				matchKey.serverKey.keyVersionInt = KEY_VERSION_NEW;
				matchKey.serverKey.keyVesionString = KEY_VERSION_NAME_RDV2;
			}
			try {
				// The name is the text between the first "[" and the first "]", so
				// "demo_[rdv2-shared].apk" gives "rdv2-shared". With no "]", end is -1, substring
				// throws and keyName stays null. With no "[", start + 1 is 0 and the name is
				// everything before "]". The version fields set above are kept either way.
				int start = serverApkName.indexOf("[");
				int end = serverApkName.indexOf("]");
				matchKey.serverKey.keyName = serverApkName.substring(start + 1,
						end);
			} catch (Exception e) {
			}

		}




		// The local side comes from the installed package's certificate in the same field format,
		// so keyName and keyVersionInt can be compared with the server side.
		matchKey.localKey = checkKeyTypeFromPkgName(context, pkgName);

		return matchKey;
	}

	/**
	 * After checkMatchKeyVersion, both members are non-null.
	 */
	public static class MatchKeyResult{
		public KeyTypeResult localKey;
		public KeyTypeResult serverKey;
	}
	public static class KeyTypeResult{
		public String keyVesionString;  // rd, rdv2, 非autobuild签名
		public int keyVersionInt;         //KEY_VERSION_NOT_AUTOBUILD:-1
		public String keyName;         // rd/rdv2-platform/shared/media/releasekey
		public KeyTypeResult(){
			super();
		}
		public KeyTypeResult(String key_version, String key_name, int key_version_int) {

			this.keyVesionString = key_version;
			this.keyName = key_name;
			this.keyVersionInt = key_version_int;
		}
		/**
		 * keyVersionInt stays 0, which equals KEY_VERSION_NONE.
		 */
		public KeyTypeResult(String key_version, String key_name) {

			this.keyVesionString = key_version;
			this.keyName = key_name;	
		}
	}
  
}
