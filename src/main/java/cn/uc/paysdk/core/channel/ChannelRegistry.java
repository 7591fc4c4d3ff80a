/*
 * Eager singleton that maps integer types to pay channels. register overwrites any channel already
 * stored for the same type, and find returns null for an unknown type.
 */
package cn.uc.paysdk.core.channel;

import cn.uc.paysdk.core.PayChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类型登记的支付渠道
 */
public class ChannelRegistry {
    private static final ChannelRegistry INSTANCE = new ChannelRegistry();
    private final Map<Integer, PayChannel> channels = new HashMap<Integer, PayChannel>();

    public static ChannelRegistry getInstance() {
        return INSTANCE;
    }

    public PayChannel find(int type) {
        // The int is boxed to Integer for the lookup.
        return channels.get(type);
    }

    public void register(int type, PayChannel channel) {
        channels.put(type, channel);
    }
}
