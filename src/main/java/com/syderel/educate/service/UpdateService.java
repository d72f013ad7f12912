package com.syderel.educate.service;

/**
 * Downloads a new version of the app for AboutMineActivity's update dialog: the same work as
 * DownloadService (String extra "url", progress notification, stops itself when done).
 */
public class UpdateService extends DownloadService {
}
