/*
 * Checks an RSA signature made with SHA-256 over the UTF-8 bytes of the content.
 */
package cn.uc.paysdk.framework.common.crypto;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * RSA签名校验（SHA256withRSA，公钥为X.509格式的Base64串）
 */
public class SignVerifier {

    /**
     * @return 签名正确返回true，任何错误（含参数为空）返回false
     */
    public static boolean verify(String content, String signBase64, String publicKeyBase64) {
        try {
            // The basic decoder rejects line breaks and other characters outside the Base64
            // alphabet, so a wrapped key body fails and the method returns false.
            byte[] keyBytes = Base64.getDecoder().decode(publicKeyBase64);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(signBase64));
        } catch (Exception e) {
            return false;
        }
    }
}
