/*
 * Coroutine body that reads the Bluetooth devices already bonded to the phone and turns them into
 * BluetoothDeviceInfo name and address pairs. It gets the adapter and the permission check from
 * the activity's printer manager. invoke builds a fresh instance through create and runs
 * invokeSuspend, which returns the list without suspending. Missing permissions, no adapter, no
 * bonded set or any exception each give an empty list.
 */
package app.settings.actions;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.printer.BluetoothDeviceInfo;
import app.printer.BluetoothPrinter;

import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.Iterator;

public final class BondedDevicesLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PrinterSettingActivity activity;

    public BondedDevicesLoader(PrinterSettingActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((BondedDevicesLoader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BondedDevicesLoader(this.activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The printer manager is cast to BluetoothPrinter outside the try, so any other type
        // throws ClassCastException here.
        BluetoothPrinter printer = (BluetoothPrinter) this.activity.getPrinterManager();
        Object devices = CollectionsKt.emptyList();
        // If the printer reports any missing permission, the lookup is skipped and the empty list
        // is returned.
        if (printer.getMissingPermissions().length == 0) {
            Object outcome;
            try {
                BluetoothAdapter bluetoothAdapter = printer.getBluetoothAdapter();
                if (bluetoothAdapter != null) {
                    Iterable bondedDevices = bluetoothAdapter.getBondedDevices();
                    if (bondedDevices != null) {
                        // The list is sized from the bonded set's own size because it is a
                        // Collection; 10 applies only to iterables that aren't.
                        ArrayList infos = new ArrayList(CollectionsKt.collectionSizeOrDefault(bondedDevices, 10));
                        outcome = infos;
                        Iterator deviceIterator = bondedDevices.iterator();
                        while (deviceIterator.hasNext()) {
                            BluetoothDevice device = (BluetoothDevice) deviceIterator.next();
                            String name = device.getName();
                            // Devices with no readable name still appear, with an empty name.
                            if (name == null) {
                                name = "";
                            }
                            String address = device.getAddress();
                            Intrinsics.checkNotNullExpressionValue(address, "getAddress(...)");
                            infos.add(new BluetoothDeviceInfo(name, address));
                        }
                    } else {
                        outcome = devices;
                    }
                } else {
                    outcome = devices;
                }
            } catch (Throwable th) {
                // An exception part-way through the loop discards the entries already built,
                // leaving devices as the empty list.
                outcome = ResultKt.createFailure(th);
            }
            // a failed lookup falls back to the empty list
            if (!(outcome instanceof Result.Failure)) {
                devices = outcome;
            }
        }
        return devices;
    }
}
