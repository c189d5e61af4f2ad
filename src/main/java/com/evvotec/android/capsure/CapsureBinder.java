package com.evvotec.android.capsure;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.evvotec.android.screens.common.BaseFragment;
import com.evvotec.android.services.FetchCapsureColorsService;

/**
 * Binds the fragment's activity to FetchCapsureColorsService and talks to it by Messenger codes: 1
 * register, 2 unregister, 4 connect, 8 measure, 13 delete.
 */
public class CapsureBinder {

    private Messenger mCapsureService = null;
    private Messenger mCapsureMessenger;
    private BaseFragment mFragment;
    private Activity mActivity;//Fragment will be attached to this activity.

    /**
     * The fragment must already be attached, since its activity is captured here and used later
     * for bind and unbind.
     */
    public CapsureBinder(BaseFragment baseFragment, Messenger incoming) {
        this.mActivity = baseFragment.getActivity();
        this.mFragment = baseFragment;
        this.mCapsureMessenger = incoming;
    }
    private boolean isCapureServiceBound;
    private ServiceConnection mCapsureServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wrap the raw binder in a Messenger to talk to the service.
            mCapsureService = new Messenger(service);

            try {
                // Register this client with the service
                Message msg = Message.obtain(null, FetchCapsureColorsService.MSG_REGISTER_CLIENT);
                // replyTo tells the service where to send replies, so registration must be sent
                // before the connect request.
                msg.replyTo= mCapsureMessenger;
                mCapsureService.send(msg);

                // Trigger the Capsure onConnect Scan
                connectWithDevice();
            } catch (RemoteException e) {
                // If the service has crashed.
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            mCapsureService = null;
        }
    };

    /*****
     * Public access methods
     *****/
    public void doBindCapsureService() {
        // The flag prevents a second bind; it is cleared only by doUnbindCapsureService.
        if(!isCapureServiceBound){
            // Establish a connection with the service using an explicit class name.
            mActivity.bindService(new Intent(mActivity, FetchCapsureColorsService.class), mCapsureServiceConnection, Context.BIND_AUTO_CREATE);
        }
        isCapureServiceBound = true;
    }

    public void doUnbindCapsureService() {
        if (isCapureServiceBound) {
            // If we have received the service, and hence registered with it, then now is the time to unregister.
            if (mCapsureService != null) {
                try {
                    Message msg = Message.obtain(null, FetchCapsureColorsService.MSG_UNREGISTER_CLIENT);
                    msg.replyTo= mCapsureMessenger;
                    mCapsureService.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }
            // Detach our existing connection.
            mActivity.unbindService(mCapsureServiceConnection);
            isCapureServiceBound = false;
        }
    }

    /*****
     * Message Senders
     *****/
    public void connectWithDevice() {
        // Does nothing until onServiceConnected has run.
        if (mCapsureService != null) {
            Message msg = Message.obtain(null, FetchCapsureColorsService.MSG_CONNECT_WITH_DEVICE, 0, 0);

            try {
                mCapsureService.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Precondition: the service must be connected, otherwise mCapsureService is null and send
     * throws.
     */
    public void startMeasuring() {
        Message msg = Message.obtain(null, FetchCapsureColorsService.MSG_START_MEASURING);

        try {
            mCapsureService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void deleteCapsureRecord(int selectedPostion) {
        Message msg = Message.obtain(null, FetchCapsureColorsService.MSG_REQUEST_DELETE_RECORD);

        // arg1 carries the list position of the record to delete.
        msg.arg1 = selectedPostion;
        try {
            mCapsureService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
