// Stand-in for the maker's device library that loads this plug-in: the named values of a command.
package com.renrivo.labs.deviceControlLibrary.DeviceCmd;

import java.util.HashMap;
import java.util.Map;

public class DeviceCommand {
    private final Map<String, String> values = new HashMap<>();

    public DeviceCommand put(String name, String value) {
        values.put(name, value);
        return this;
    }

    public String getValue(String name) {
        return values.get(name);
    }
}
