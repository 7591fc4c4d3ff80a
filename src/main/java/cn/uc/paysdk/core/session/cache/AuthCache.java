/*
 * A single static, publicly writable map from game id to AuthResponse.
 */
package cn.uc.paysdk.core.session.cache;

import cn.uc.paysdk.core.auth.AuthResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 按游戏ID缓存已校验的Auth结果
 */
public class AuthCache {
    public static final Map<String, AuthResponse> authResponses = new HashMap<String, AuthResponse>();
}
