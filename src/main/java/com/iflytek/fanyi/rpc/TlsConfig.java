/*
 * Builds an SSLSocketFactory whose trust rests on the one PEM certificate embedded in this class.
 * createSocketFactory parses that text as an X.509 certificate, stores it in an empty in-memory
 * KeyStore, builds trust managers from that store and initializes a TLS SSLContext with them. On
 * any of the caught checked exceptions it prints the stack trace and returns null, so callers get
 * a null factory; the input stream is closed on every path.
 */
package com.iflytek.fanyi.rpc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * TLS配置信息.
 */
public class TlsConfig {
  // TLS服务地址
  public static String HOST = "rpc.service.example";

  // TLS 证书
  private static String CA_CERTIFICATE =
      "-----BEGIN CERTIFICATE-----\n"
          + "MIID3zCCAsegAwIBAgIJAL+c8rQ4JnaTMA0GCSqGSIb3DQEBCwUAMIGEMQswCQYD\n"
          + "VQQGEwJjbjEOMAwGA1UECAwFYW5odWkxCzAJBgNVBAcMAmhmMRAwDgYDVQQKDAdp\n"
          + "Zmx5dGVrMQ0wCwYDVQQLDARkcmlwMRcwFQYDVQQDDA5haXgueGZpbmZyLmNvbTEe\n"
          + "MBwGCSqGSIb3DQEJARYPc2NndW9AaWZseXRla0BtMCAXDTE4MDcyNjA1NTMzNFoY\n"
          + "DzIxMTgwNzAyMDU1MzM0WjCBhDELMAkGA1UEBhMCY24xDjAMBgNVBAgMBWFuaHVp\n"
          + "MQswCQYDVQQHDAJoZjEQMA4GA1UECgwHaWZseXRlazENMAsGA1UECwwEZHJpcDEX\n"
          + "MBUGA1UEAwwOYWl4LnhmaW5mci5jb20xHjAcBgkqhkiG9w0BCQEWD3NjZ3VvQGlm\n"
          + "bHl0ZWtAbTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAL85dQAZbiqu\n"
          + "An30U/HXBZ4VSkc9Sgw/nsUJmV/Lbbma5+M6iK7AY0oveYFHOHZYWI472Q/H21b1\n"
          + "X2lFevf3E5YfieOVHtEwdltrWVfX1HNSnqdIRAKkWneAzGg5AI3pBPbbcxVC7MRl\n"
          + "xmAai/LUFx1BYGckRlPYQ+QpuI0a33OCNVAUegzvR0ldFawXzvD/DzVUYkBRMF4j\n"
          + "RLEHHuNyjxfhWL31fb3yc0q0rIakC+8x249z/CtHprtmQaHlOdNf6ESoypZfapNx\n"
          + "OsgXEkfuJwZ3shzaqrBIZolJcSjW4FBMMuoJF7xFx3/yGqiBJE72fOrXw+pVX4+F\n"
          + "9n3LE7yXVSUCAwEAAaNQME4wHQYDVR0OBBYEFLpyPPmPVhm62qHrGTm0gYkyM23S\n"
          + "MB8GA1UdIwQYMBaAFLpyPPmPVhm62qHrGTm0gYkyM23SMAwGA1UdEwQFMAMBAf8w\n"
          + "DQYJKoZIhvcNAQELBQADggEBAJUCuwvRrmXQvYtRvJL/i8RHubBEAkSWQPaT6WFY\n"
          + "vmN0kCu+Y26OrWCgWdeZylCMv4FQhJkZU5rTBx0LCHc/o1ZhbDltu7iaoFSNJ6eg\n"
          + "5NjD0oBfeWPDjssLfwiMe/UupYuhJRpMioUcWDgk8rV58UsnRP8ZySbf4LZj5ibR\n"
          + "V/dolzieQJq7qfq72hhbqCM9z/k8LXbGWFv2mdB+8x6qSjYAgULJ5WcPyGI8SWmc\n"
          + "BIgUUFzT5Qdi4UAKgUgEa/+aSWcYD8r9tIwwjFodW7N1LN3iyEUfXPLA/0tmA+XK\n"
          + "sMGE43pyZdylh1GvSAZaq/ClQJuUN9+5Y3NDvstifra6NIc=\n"
          + "-----END CERTIFICATE-----";

  /**
   * 创建TLS信任，用于进行特定服务连接.
   *
   * @return TLS SSL配置
   */
  public static SSLSocketFactory createSocketFactory() {
    InputStream is = null;
    try {
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
      // Loading with null initializes an empty keystore; setCertificateEntry throws
      // KeyStoreException on a keystore that was never loaded.
      keyStore.load(null);
      is = new ByteArrayInputStream(CA_CERTIFICATE.getBytes());
      // The certificate is stored as a trusted entry under alias "0" and is the only entry in the
      // store.
      keyStore.setCertificateEntry("0", cf.generateCertificate(is));

      SSLContext sslContext = SSLContext.getInstance("TLS");
      TrustManagerFactory tmf =
          TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // Trust managers built from this keystore accept server chains that lead to its single
      // certificate rather than to the platform's default set.
      tmf.init(keyStore);
      // A fresh SecureRandom seeds the context, and the socket factory is taken only after init
      // succeeds.
      sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
      return sslContext.getSocketFactory();
    } catch (CertificateException e) {
      // Each catch only prints the stack trace, so control falls through to the final return null.
      e.printStackTrace();
    } catch (KeyStoreException e) {
      e.printStackTrace();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (KeyManagementException e) {
      e.printStackTrace();
    } finally {
      // is stays null when a step before the ByteArrayInputStream fails, so it is closed only when
      // it was created.
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }
}
