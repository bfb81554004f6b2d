/*
 * Stand-in for the wizard framework (the host): the file-service calls that the desktop
 * managers make.
 */
package com.installshield.wizard.service.file;

import com.installshield.util.FileAttributes;
import com.installshield.wizard.service.ServiceException;

public interface FileService {

	FileAttributes getFileAttributes(String fileName) throws ServiceException;

	void setFileAttributes(String fileName, FileAttributes attributes) throws ServiceException;

	String getFileOwner(String fileName) throws ServiceException;

	void setFileOwner(String fileName, String fileOwner) throws ServiceException;

	String getFileOwnerGroup(String fileName) throws ServiceException;

	void setFileOwnerGroup(String fileName, String groupName) throws ServiceException;
}
