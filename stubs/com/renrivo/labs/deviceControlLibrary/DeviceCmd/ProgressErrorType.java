// Stand-in for the maker's device library that loads this plug-in: why an action failed.
package com.renrivo.labs.deviceControlLibrary.DeviceCmd;

public enum ProgressErrorType {
    ACTION_NOT_SUPPORTED
}
