/*
 * Carries the details of a file to be sent: the sender's login name, the transfer objective, the
 * opposite party's id, and the file's length, name, MD5 code and extension image. The constructor
 * fills every field, but all fields stay public and writable afterwards.
 */
package com.callalio.im.model;

import com.callalio.im.base.EnumType;

/**
 * 发送文件消息主体
 */
public class SendFileRequestInfo {
    public String FLoginName;
    public EnumType.FileTransmitterObjective FObjective;
    public int FOppositeID;
    /**
     * Held as an int, so lengths above Integer.MAX_VALUE cannot be stored.
     */
    public int FFileLength;
    public String FFileName;
    public String FMD5Code;
    public String FFileExtImage;

    public SendFileRequestInfo(String ALoginName,
                               EnumType.FileTransmitterObjective AObjective,
                               int AOppositeID,
                               int AFileLength,
                               String AFileName,
                               String AMD5Code,
                               String AFileExtImage){
        // Arguments are copied in order with no validation, so null strings or a null objective
        // are accepted.
        this.FLoginName = ALoginName;
        this.FObjective = AObjective;
        this.FOppositeID = AOppositeID;
        this.FFileLength = AFileLength;
        this.FFileName = AFileName;
        this.FMD5Code = AMD5Code;
        this.FFileExtImage = AFileExtImage;
    }
}
