/*
 * Base for command handlers. call receives a command, its input Bundle, the activity and a
 * listener, and returns a result Bundle.
 */
package cn.uc.paysdk.core.commands;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.commons.SDKCallbackListener;

/**
 * 指令处理基类
 */
public abstract class Commander {
    public abstract Bundle call(Commands api, Bundle info, Activity activity, SDKCallbackListener listener);
}
