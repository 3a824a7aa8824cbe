/*
 * File filter that accepts only directories, for use with File.listFiles.
 */
package com.belnelin.boomplay.tv.views.newUI.ChangeCover.Base;

import java.io.File;
import java.io.FileFilter;

public class DirectoryFilter implements FileFilter {

    @Override
    public boolean accept(File pathname) {
        return pathname.isDirectory();
    }
}
