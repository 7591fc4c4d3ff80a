package example;

import android.app.Activity;
import android.os.Bundle;

import cn.uc.paysdk.core.commands.InitCommander;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example game: inits the SDK from its Activity under Robolectric and prints what the listener
 * receives. Not part of the test run; started with `mvn -B test -Dtest=InitExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class InitExample {

    /**
     * Only prints what the listener receives and asserts nothing, so this test passes whatever
     * init answers.
     */
    @Test
    public void play() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        // Uses the game id 900001, the same id UpgradeCtrlTest puts in SdkSession.
        bundle.putString("game_id", "900001");
        new InitCommander().call(Commands.INIT, bundle, activity, new SDKCallbackListener() {
            @Override
            public void onSuccessful(int code, Response response) {
                System.out.println("init onSuccessful: code=" + code);
            }

            @Override
            public void onErrorResponse(SDKError error) {
                System.out.println("init onErrorResponse: code=" + error.getCode() + " msg=" + error.getMessage());
            }
        });
    }
}
