// Plays the part of the maker's device library that loads this plug-in: builds commands for each
// action, asks the plug-in what to write and hands it the lock's responses.
package com.renrivo.labs.vianslock.example;

import com.renrivo.labs.deviceControlLibrary.DeviceCmd.DeviceAction;
import com.renrivo.labs.deviceControlLibrary.DeviceCmd.DeviceCommand;
import com.renrivo.labs.deviceControlLibrary.DeviceCmd.Exception.DeviceException;
import com.renrivo.labs.deviceControlLibrary.Util.BaseUtil;
import com.renrivo.labs.vianslock.ViansLockCmd.Enum.ViansLockActionType;
import com.renrivo.labs.vianslock.ViansLockCmd.ViansLockBleWriteCommand;
import com.renrivo.labs.vianslock.ViansLockUtil;
import com.renrivo.labs.vianslock.VendorProtocol.Models.NELReceiveBean;
import com.renrivo.labs.vianslock.VendorProtocol.ViansLockDataParser;

public class ViansLockExample {
    private static final String KEY = "ABCDEF123456ABCDEF123456";

    public static void main(String[] args) {
        DeviceCommand command = new DeviceCommand().put(ViansLockUtil.KEY, KEY)
                .put(ViansLockUtil.NEW_KEY_VALUE, KEY)
                .put(ViansLockUtil.PASSWORD, "123456").put(ViansLockUtil.NEW_PASSWORD, "654321");
        for (int type : new int[] {100, 300, 301, 302, 303, 304, 305, 306, 999}) {
            write("action " + type, command, type, ViansLockActionType.WRITE);
        }
        write("read action 100", command, 100, ViansLockActionType.READ);
        write("action 100, 23-char key",
                new DeviceCommand().put(ViansLockUtil.KEY, KEY.substring(1)).put(ViansLockUtil.PASSWORD, "123456"),
                100, ViansLockActionType.WRITE);

        String keyData = KEY + "123456";
        print("open door ERR07", ViansLockDataParser.handleOpenDoorData("ERR07".getBytes(), "phone"));
        print("open door PSUCC+key", ViansLockDataParser.handleOpenDoorData(("PSUCC" + keyData).getBytes(), "phone"));
        print("open door PSUCC+junk", ViansLockDataParser.handleOpenDoorData("PSUCCjunk".getBytes(), "phone"));
        print("pier MSUCC+key, admin", ViansLockDataParser.handlePierData(("MSUCC" + keyData).getBytes(), true));
        print("pier USUCC, not admin", ViansLockDataParser.handlePierData("USUCC".getBytes(), false));
        print("reset SUCC", ViansLockDataParser.handleGetReSetoData("SUCC".getBytes()));
        print("reset empty", ViansLockDataParser.handleGetReSetoData(new byte[0]));
    }

    private static void write(String name, DeviceCommand command, int type, ViansLockActionType actionType) {
        try {
            ViansLockBleWriteCommand write = ViansLockBleWriteCommand.getWriteCommand(command,
                    new DeviceAction(type), actionType);
            System.out.println(name + ": " + (write == null ? "nothing to write"
                    : "write " + BaseUtil.byteArrayToHex(write.getCommand()) + " on " + write.getCharacteristic()));
        } catch (DeviceException e) {
            System.out.println(name + ": " + e.getType() + " (" + e.getMessage() + ")");
        }
    }

    private static void print(String name, NELReceiveBean bean) {
        System.out.println(name + ": " + (bean == null ? "null" : bean.toString().replace("\n", ", ")));
    }
}
