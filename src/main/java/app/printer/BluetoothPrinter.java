/*
 * Tracks a saved Bluetooth printer and publishes its status as a PrinterState flow that starts at
 * NO_PRINTER. refreshStatus derives the state in a fixed order: first a saved printer in the
 * store, then an enabled adapter, then an open socket, and it stops at the first one missing.
 * Connecting and writing are handed to PrinterConnectTask and PrinterWriteTask, which each receive
 * this instance. connect runs its task on the IO dispatcher. The socket field is the state shared
 * with those tasks, and closeSocket clears it.
 */
package app.printer;

import kotlin.coroutines.Continuation;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.database.AppDataStore;

import dt.dws.jalnetec.App;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;


//Bluetooth printer implementation.
public final class BluetoothPrinter implements PrinterConnection {
    
    public static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
    public final App app;
    public final AppDataStore store;
    public final MutableStateFlow mutableState;
    /**
     * The same object as mutableState, returned by getState under the read-only StateFlow type, so
     * collectors see every value set here.
     */
    public final MutableStateFlow state;
    /**
     * Volatile so that a socket assigned or cleared on another thread is seen here. Each reader
     * copies it into a local before the null check, so a concurrent closeSocket cannot null it
     * between the check and the use.
     */
    public volatile BluetoothSocket socket = null;
    
    public BluetoothPrinter(App app, AppDataStore store) {
        this.app = app;
        this.store = store;
        this.mutableState = StateFlowKt.MutableStateFlow(PrinterState.NO_PRINTER);
        this.state = this.mutableState;
    }
    
    /**
     * Returns the runtime Bluetooth permissions not yet granted. Below Android 12 (S) CONNECT and
     * SCAN are not runtime permissions, so the result is always empty there.
     */
    public String[] getMissingPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return new String[0];
        }
        
        var missing = new ArrayList<String>();
        
        for (var permission : new String[] { Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN }) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this.app, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        
        return missing.toArray(new String[0]);
    }
    
    /**
     * Every path sets a state before returning, and the method returns true only when that state
     * is CONNECTED.
     */
    public boolean refreshStatus() {
        var savedPrinterInfo = this.loadSavedPrinter();
        
        if (savedPrinterInfo == null) {
            this.mutableState.setValue(PrinterState.NO_PRINTER);
            return false;
        }
        
        Object enabled;
        try {
            var bluetoothAdapter = this.getBluetoothAdapter();
            enabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        } catch (Throwable t) {
            enabled = kotlin.ResultKt.createFailure(t);
        }
        // Any exception while getting the adapter or reading isEnabled is captured as a Result
        // failure and treated as Bluetooth off, so the caller gets BLUETOOTH_OFF instead of an
        // exception. A null adapter also counts as off.
        var bluetoothEnabled = enabled instanceof kotlin.Result.Failure ? Boolean.FALSE : (Boolean) enabled;
        if (!bluetoothEnabled) {
            this.mutableState.setValue(PrinterState.BLUETOOTH_OFF);
            return false;
        }
        
        var currentSocket = this.socket;
        var isConnected = currentSocket != null && currentSocket.isConnected();
        this.mutableState.setValue(isConnected ? PrinterState.CONNECTED : PrinterState.DISCONNECTED);
        return isConnected;
    }
    
    //Loads the saved Bluetooth printer, or null if there is none or it cannot be read.
    public BluetoothDeviceInfo loadSavedPrinter() {
        // The record is a JSON object stored under "savedPrinter" with "mac" and "name" fields.
        var value = this.store.readKeyValue("savedPrinter");
        
        if (value == null) {
            return null;
        }
        
        Object result;
        try {
            var json = new JSONObject(value);
            var macAddress = json.optString("mac");
            
            // optString yields "" for a missing field. A record without a mac counts as no
            // printer, while a missing name is kept as "".
            if (macAddress.isEmpty()) {
                result = null;
            } else {
                var name = json.optString("name");
                result = new BluetoothDeviceInfo(name, macAddress);
            }
        } catch (Throwable t) {
            // Malformed JSON is caught here and becomes null below, the same as an absent record.
            result = kotlin.ResultKt.createFailure(t);
        }
        
        return result instanceof kotlin.Result.Failure ? null : (BluetoothDeviceInfo) result;
    }
    
    public BluetoothAdapter getBluetoothAdapter() {
        var bluetoothService = app.getSystemService(Context.BLUETOOTH_SERVICE);
        // Gives null when the service is absent or is not a BluetoothManager, which refreshStatus
        // reports as Bluetooth off.
        var bluetoothManager = bluetoothService instanceof BluetoothManager ? (BluetoothManager) bluetoothService : null;
        
        if (bluetoothManager != null) {
            return bluetoothManager.getAdapter();
        }
        
        return null;
    }
    
    public Object connect(Continuation<? super Boolean> continuation) {
        // Suspends the caller while PrinterConnectTask.run executes on the IO dispatcher. Its
        // result is the Boolean the continuation resumes with.
        return BuildersKt.withContext(Dispatchers.getIO(), (kotlin.jvm.functions.Function2) (scope, c) -> new PrinterConnectTask(this).run(), continuation);
    }
    
    @Override
    public StateFlow getState() {
        return this.state;
    }
    
    //True while the socket to the saved printer is open; does not try to connect.
    public boolean isConnected() {
        var currentSocket = this.socket;
        return currentSocket != null && currentSocket.isConnected();
    }
    
    @Override
    public Object writeToPrinter(byte[] data, Continuation<? super Boolean> continuation) {
        // The write result comes back through the continuation, which is passed to
        // PrinterWriteTask along with this instance.
        return new PrinterWriteTask(this, data).write(continuation);
    }
    
    public void closeSocket() {
        try {
            var currentSocket = this.socket;
            if (currentSocket != null) {
                currentSocket.close();
            }
        } catch (Throwable t) {
            // Errors from close are discarded so the field is still cleared. Afterwards
            // isConnected and refreshStatus see no socket.
            kotlin.ResultKt.createFailure(t);
        }
        
        this.socket = null;
    }
    
}
