/*
 * Offers two connectivity checks: one asks the system for an active network, and the other tries
 * to reach an internet host with ping.
 */
package com.example.modasaservicios.myclass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VerificaNet {

    public static boolean isConnectedToNetwork(Context context)
    {boolean estado;
        estado=false;
            ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager==null)return false;

            NetworkInfo activeNetwork =connectivityManager.getActiveNetworkInfo();
            // Both connected and still connecting count as true, so a network that is coming up
            // passes.
            if(activeNetwork != null && activeNetwork.isAvailable() &&  activeNetwork.isConnectedOrConnecting()){
                estado=true;
            }

        return estado;
    }
    public static boolean isDataConnected() {

        try {  
            Runtime runtime = Runtime.getRuntime();  
            // Sends one ping and blocks until the process exits; exit code 0 means a reply came
            // back. Any exception, including failing to start ping, gives false.
            Process mIpAddrProcess = runtime.exec("ping -c 1 google.com");  
            int mExitValue = mIpAddrProcess.waitFor();  
            return mExitValue == 0;  
        }catch (Exception e) {  
            e.printStackTrace();  
        }  
        return false;  
    }
}
