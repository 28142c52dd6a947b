package com.youku.laifeng.lib.gift.showframe.controller;

import org.zeroturnaround.zip.NameMapper;

/**
 * Unpacks effect zips without the macOS metadata entries (__MACOSX, .DS_Store) that packaging
 * tools add.
 */
public class LFZipNameMapper implements NameMapper {

    @Override
    public String map(String name) {
        if (name.startsWith("__MACOSX") || name.endsWith(".DS_Store")) {
            return null;
        }
        return name;
    }
}
