package tmis.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import tmis.utility.service.ApiPrj;

/**
 * The request callback the screens hand their Handler: it posts the reply, or "-101" when the
 * request failed, to the handler under "value", as the screens' own callbacks do.
 */
final class Replies {
    private Replies() {
    }

    static ApiPrj.ClientCallback to(final Handler _handler) {
        return new ApiPrj.ClientCallback() {
            @Override
            public void onSuccess(Object data) {
                post(_handler, (String) data);
            }

            @Override
            public void onFailure(String message) {
                post(_handler, "-101");
            }

            @Override
            public void onError(Exception e) {
                post(_handler, "-101");
            }
        };
    }

    static void post(Handler _handler, String _value) {
        Message msg = new Message();
        Bundle dataBundle = new Bundle();
        dataBundle.putString("value", _value);
        msg.setData(dataBundle);
        _handler.sendMessage(msg);
    }
}
