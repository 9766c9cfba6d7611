/*
 * Pins server certificates per host, then hands the chain to the platform's default trust managers
 * for normal chain validation. checkServerTrusted first calls findSubjectPins on the leaf
 * certificate, which looks up pins for host in pinConfig only when one of the leaf's SAN entries
 * matches host. If that list is non-empty, matchesAnyPin requires some certificate in the chain to
 * hash to one of the pins. A miss is reported and thrown as a CertificateException. The mutable
 * host field is shared by every call, so setHost must run before the handshake it is meant to
 * govern.
 */
package app.cert;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;


import logging.Logger2;
import app.logging5.ErrorReporter;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;

/**
 * 按域名校验服务端证书公钥（SHA-256 pin），并交给系统默认的信任管理器校验证书链。
 */
public class PinnedTrustManager implements X509TrustManager {

  public static final String TAG = "ShopeePayTrustManager";

  public final CertManager pinConfig;
  public String host;

  /**
   * pinConfig supplies the pin list for a host, and host is both the name tested against the
   * leaf's SAN entries and the key for that lookup.
   */
  public PinnedTrustManager(CertManager pinConfig, String host) {
    this.pinConfig = pinConfig;
    this.host = host;
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String s) throws CertificateException {}

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return new X509Certificate[0];
  }

  /**
   * 检测公钥并验证证书是否要被构造信任管理器
   */
  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType)
      throws CertificateException {
    // Only the leaf certificate decides whether pinning applies. An empty chain would throw
    // ArrayIndexOutOfBoundsException here, before any check runs.
    List<String> serverPublicKeyList = findSubjectPins(chain[0]);
    // An empty pin list skips pinning entirely and leaves only the default chain validation below.
    if (serverPublicKeyList.isEmpty()) {
      Logger2.info(TAG, "checkServerTrusted, serverPublicKey is empty");
    } else {
      // The pin may match any certificate in the chain, whether leaf, intermediate or root.
      boolean isPass = matchesAnyPin(chain, serverPublicKeyList);
      if (!isPass) {
        String msg = "public key is not equals.";
        ErrorReporter.report(1, msg);
        throw new CertificateException(msg);
      }
    }

    try {
      // Initialising with a null KeyStore makes the factory use the platform's default trust
      // store.
      TrustManagerFactory factory = TrustManagerFactory.getInstance("X509");
      factory.init((KeyStore) null);
      TrustManager[] trustManagers = factory.getTrustManagers();
      TrustManager[] managers = trustManagers;
      int count = trustManagers.length;
      boolean checked = false;

      // Every X509TrustManager the factory returns must accept the chain. The first
      // CertificateException stops the loop and propagates to the caller.
      for (int i = 0; i < count; ++i) {
        TrustManager trustManager = managers[i];
        if (trustManager instanceof X509TrustManager) {
          X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
          x509TrustManager.checkServerTrusted(chain, authType);
          checked = true;
        }
      }

      if (!checked) {
        throw new CertificateException("no default X509TrustManager available");
      }

      Logger2.info(TAG, chain[0].toString());
    } catch (NoSuchAlgorithmException | KeyStoreException e) {
      ErrorReporter.reportException(e);
      throw new CertificateException(e);
    }
  }

  /**
   * An empty pin list gives true and a null chain gives false. Otherwise the result is true as
   * soon as one non-null certificate matches a pin through matchesPin.
   */
  public final boolean matchesAnyPin(X509Certificate[] chain,
                                     @NonNull List<String> configServerPublicKeyList) {
    if (configServerPublicKeyList.isEmpty()) {
      Logger2.info(TAG,
                "comparePublicKey return true. because configServerPublicKeyList is empty. No need to verify.");
      return true;
    }

    if (chain == null) {
      Logger2.info(TAG, "comparePublicKey return true. X509Certificate chain == null.");
      return false;
    }
    boolean result = false;
    for (X509Certificate cert : chain) {
      if (cert != null && matchesPin(cert, configServerPublicKeyList)) {
        result = true;
        break;
      }
    }
    Logger2.info(TAG, "comparePublicKey result=" + result + ". comparePublicKey end.");
    return result;
  }

  /**
   * The pin is the SHA-256 digest of the public key's encoded form, Base64-encoded and compared
   * against each configured string.
   */
  public final boolean matchesPin(@NonNull X509Certificate cert,
                                  @NonNull List<String> configServerPublicKeyList) {
    String chainServerKey = "";
    byte[] encodedBytes = cert.getPublicKey().getEncoded();
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
      chainServerKey = Base64.encodeToString(messageDigest.digest(encodedBytes), Base64.DEFAULT);
      byte[] bytes = chainServerKey.getBytes();
      // Base64.DEFAULT ends its output with a newline. A 32-byte digest encodes to 44 characters
      // plus "\n", so dropping the last byte leaves exactly the 44-character pin.
      chainServerKey = new String(bytes, 0, bytes.length - 1);//去掉\n回车航
      Logger2.info(TAG,
          "chain serverKey: " + chainServerKey + "\nconfig server key: " + configServerPublicKeyList.toString());
    } catch (NoSuchAlgorithmException e) {
      // When SHA-256 is unavailable, chainServerKey stays empty and the check below returns false.
      ErrorReporter.reportException(e);
    }
    if (TextUtils.isEmpty(chainServerKey)) {
      Logger2.info(TAG, "comparePublicKeyForCert return false. chainServerKey is empty.");
      return false;
    }

    for (String key : configServerPublicKeyList) {
      if (chainServerKey.equalsIgnoreCase(key)) {
        Logger2.info(TAG, "comparePublicKeyForCert return true. chainServerKey equals="
                + chainServerKey);
        return true;
      }
    }

    return false;
  }

  /**
   * 获取证书域名信息，及对应的公钥情况
   */
  @NonNull
  public final List<String> findSubjectPins(X509Certificate x509Certificate) {
    try {
      Collection<List<?>> subjectAlternativeNames =
          x509Certificate.getSubjectAlternativeNames();
      // getSubjectAlternativeNames returns null when the certificate has no SAN extension;
      // iterating it throws, the catch below runs, and the pins configured for host are returned.
      for (List<?> list : subjectAlternativeNames) { // size=2，约定0为SAN类别，1为DNS域名信息
        for (Object obj : list) {
          // Each SAN entry is a list whose Integer type element fails the instanceof test, so only
          // string values reach hostMatches. If HttpUrl rejects a value, the exception lands in
          // the catch below.
          if (obj instanceof String && hostMatches(host, (String) obj)) {
            return pinConfig.listCertNamesByHost(host);
          }
        }
      }
    } catch (Throwable e) {
      e.printStackTrace();
      return pinConfig.listCertNamesByHost(host);
    }
    return new ArrayList<>();
  }

  /**
   * Returns true if {@code pattern} matches {@code host}.
   *
   * @param pattern lowercase host name pattern with optional wildcard {@code *}
   * @param host 待验证的域名
   */
  public boolean hostMatches(String host, String pattern) {
    String patternHost;
    if (pattern.startsWith("*.")) {
      patternHost = HttpUrl.get("http://" + pattern.substring(2)).host();
    } else {
      patternHost = HttpUrl.get("http://" + pattern).host();
    }

    if (pattern.startsWith("*.")) {
      int dotIndex = host.indexOf('.');
      int hostLengthWithoutSubDomain = host.length() - dotIndex - 1;
      return hostLengthWithoutSubDomain == patternHost.length()
          && host.regionMatches(false, dotIndex + 1, patternHost, 0, patternHost.length());
    } else {
      return host.equals(patternHost);
    }
  }

  /**
   * Replaces the host used by all later checkServerTrusted calls on this instance.
   */
  public void setHost(String host) {
    this.host = host;
  }
}
