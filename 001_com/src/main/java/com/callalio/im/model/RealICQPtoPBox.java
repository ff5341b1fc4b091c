/*
 * Represents one chat channel between the local login and a named peer, relayed through the server
 * connection in MainService, and does the handshake and framing for it. Each box is kept in the
 * static MainService.PtoPBoxes map under a clock-based FID until DestroyPtoPBox removes it. The
 * opening side is the source: its constructor sends a '1' listen-info packet, and
 * ProcessTCPListenInfo on the peer finds or makes a box, records the peer's ID, address and ports,
 * and answers with the source's ID echoed back. Chat text goes out as ':' packets and delivery
 * results as ';' packets.
 */
package com.callalio.im.model;

import android.os.SystemClock;

import com.callalio.enet2.MainService;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.CommonFunction;
import com.callalio.im.common.UtilDelphiTime;
import com.callalio.im.common.ZxxkConvert;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

/**
 * 即时通讯端对端管理
 */
public class RealICQPtoPBox implements Serializable {

    private final static String Tag = RealICQPtoPBox.class.getSimpleName();
    /**
     * Starts as plain server relay; ProcessTCPListenInfo switches it to ppTransByServerTCP1 when a
     * reply to this box arrives.
     */
    public EnumType.RealICQP2PType FP2PType = EnumType.RealICQP2PType.ppTransByServerTCP;
    public String FServerAddress;
    public int FServerUDPPort;
    public String FP2PAddress;
    public int FP2PPort;
    /**
     * True on the side that opened the channel; it decides whether the constructor sends listen
     * info at once and whether SendTCPListenInfo appends FOppositeID.
     */
    public boolean FIsSource;
    public boolean FIsForTalkingForm;
    /**
     * Key in MainService.PtoPBoxes and the ID this side sends in listen info; the peer stores it
     * as its FOppositeID.
     */
    public int FID;
    /**
     * The peer box's FID, learned from its listen-info packet; 0 until then.
     */
    public int FOppositeID;
    /**
     * Login name of the peer; the local user's name is mainService.FLoginName.
     */
    public String FLoginName;
    /**
     * Address and listening ports the peer reported; filled only by ProcessTCPListenInfo.
     */
    public String FOppositeIPAddresses;
    public int[] FOppositeTCPListenPorts;
    private MainService mainService;

    public RealICQPtoPBox(String aLoginName, MainService realICQClient,
                          boolean AIsSource, boolean isForTalkingForm) {

        // The clock in milliseconds, cut to int, gives the ID; while that value is already a key
        // in the registry the loop waits 20 ms and reads the clock again, so two boxes made in the
        // same millisecond get different IDs.
        FID = (int) System.currentTimeMillis();
        while (MainService.PtoPBoxes.get(FID)!=null){
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            FID = (int) System.currentTimeMillis();
        }

        // Fields are filled and the box registered only when aLoginName is not the same String
        // object as the service's own login name; otherwise the box keeps only its FID and no
        // service reference.
        if (realICQClient.FLoginName!=aLoginName) {
            FLoginName = aLoginName;
            FIsForTalkingForm = isForTalkingForm;
            FIsSource = AIsSource;
            mainService = realICQClient;
            FServerAddress = realICQClient.RemoteAddress;
            FServerUDPPort = realICQClient.ServerUDPPort;
            // A source announces itself at once; SendTCPListenInfo reads mainService and
            // FLoginName, so this must come after they are set.
            if (FIsSource)
                SendTCPListenInfo();
            MainService.PtoPBoxes.put(FID, this);
        }
    }

    void SendMessageMessage(String AFontStr, String AMessageStr, int AMessageID, String ASendDateTime) {

    }

    /**
     * Drops the service reference and removes the box from the registry by FID; every send method
     * reads mainService, so call this only once the box is no longer used.
     */
    public void DestroyPtoPBox() {

        if(mainService!=null){
            mainService = null;
        }
        MainService.PtoPBoxes.remove(FID);
    }
    /**
     * 发送消息
     */
    public void SendMessage(String AFontStr, String AMessageStr,double sendDateTime) {

        // 插入数据库
        RealICQMessage realICQMessage = new RealICQMessage(mainService.FLoginName,
                FLoginName,AFontStr,AMessageStr);

        // The message ID is milliseconds since boot, stored as text and parsed back to a long when
        // the packet is built.
        long AMessageID = SystemClock.elapsedRealtime();
        realICQMessage.setFMessageID(AMessageID +"");
        realICQMessage.setFDate(CommonFunction
                .getCurrentDate());
        realICQMessage.setFTime(sendDateTime);

        // The try catches UnsupportedEncodingException, so this resolves to the public overload
        // below that builds and sends the ':' packet.
        try {
            SendMessageMessage(realICQMessage.getFFontStr(), realICQMessage.getFMessageStr(),
                    realICQMessage.getFMessageID(), realICQMessage.getFTime());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The message is saved through the service's database thread after the send attempt; if
        // encoding fails the error is only printed and the message is still saved.
        mainService.dbThread.insertRealICQMessage(realICQMessage);

    }

    /**
     * 发送tcp消息
     *
     * @throws UnsupportedEncodingException
     */
    public void SendMessageMessage(String AFontStr, String AMessageStr,
                                      String AMessageID, double ASendDateTime) throws UnsupportedEncodingException {

        int index = 0;
        // Lengths are counted in GB2312 bytes, not chars, because that is the encoding written
        // into the buffer; a Chinese character takes 2 bytes.
        int FontStrLength = AFontStr.getBytes("GB2312").length;
        int MessageLength = AMessageStr.getBytes("GB2312").length;
        int SenderLoginNameLength = mainService.FLoginName.getBytes("GB2312").length;
        int ReceiverLoginNameLength = FLoginName.getBytes("GB2312").length;

        // Type 1 + total length 2 + receiver length 1 + receiver + sender length 1 + sender + ID 4
        // + time 8 + font length 1 + font + text length 2 + text; a 2-byte sender, 3-byte
        // receiver, 1-byte font and 2-byte text give 1+2+1+3+1+2+4+8+1+1+2+2 = 28.
        int BufferLength = 1 + 2 + 1 + SenderLoginNameLength + 1
                + ReceiverLoginNameLength + 4 + 8 + 1 + FontStrLength + 2
                + MessageLength;
        byte[] SendBuffer = new byte[BufferLength];

        SendBuffer[index] = (byte) ':';
        index += 1;// packet type

        // The two-byte total counts the type and length bytes themselves.
        System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer,
                index, 2);
        index += 2;

        // The receiver name goes before the sender name; each name length has one byte, so only
        // its low 8 bits are kept.
        SendBuffer[index] = (byte) ReceiverLoginNameLength;
        index += 1;
        System.arraycopy(FLoginName.getBytes("GB2312"), 0, SendBuffer, index,
                ReceiverLoginNameLength);
        index += ReceiverLoginNameLength;

        SendBuffer[index] = (byte) SenderLoginNameLength;
        index += 1;
        System.arraycopy(mainService.FLoginName.getBytes("GB2312"), 0, SendBuffer,
                index, SenderLoginNameLength);
        index += SenderLoginNameLength;

        // The ID text is parsed to a long and 4 bytes of it are written.
        System.arraycopy(ZxxkConvert.toByteArray1(Long.parseLong(AMessageID), 4), 0,
                SendBuffer, index, 4);
        index += 4;

        // The send time goes as 8 bytes made by UtilDelphiTime from the double.
        System.arraycopy(UtilDelphiTime.getByteFromDouble(ASendDateTime), 0,
                SendBuffer, index, 8);
        index += 8;

        SendBuffer[index] = (byte) FontStrLength;
        index += 1;
        System.arraycopy(AFontStr.getBytes("GB2312"), 0, SendBuffer, index,
                FontStrLength);
        index += FontStrLength;

        // The text length takes two bytes, unlike the one-byte font length, so the text may be far
        // longer than the font string.
        System.arraycopy(ZxxkConvert.toByteArray(MessageLength, 2), 0, SendBuffer,
                index, 2);
        index += 2;

        System.arraycopy(AMessageStr.getBytes("GB2312"), 0, SendBuffer, index,
                MessageLength);
        index += MessageLength;

       mainService.SendData( SendBuffer);

    }

    public void SendMessageResultMessage(String ASender, int AMessageID)
            throws UnsupportedEncodingException {
        // An ID of 0 sends nothing.
        if (AMessageID != 0) {
            int SenderLoginNameLength, BufferLength, index;

            SenderLoginNameLength = ASender.getBytes("GB2312").length;
            // Type, length, ASender written as both name fields, then a 4-byte ID; a 2-byte name
            // gives 1+2+1+2+1+2+4 = 13.
            BufferLength = 1 + 2 + 1 + SenderLoginNameLength + 1
                    + SenderLoginNameLength + 4;
            index = 0;
            byte[] SendBuffer = new byte[BufferLength];

            SendBuffer[index] = (byte) ';';
            index += 1;// packet type

            System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer,
                    index, 2);
            index += 2;

            SendBuffer[index] = (byte) SenderLoginNameLength;
            index += 1;
            System.arraycopy(ASender.getBytes("GB2312"), 0, SendBuffer, index,
                    SenderLoginNameLength);
            index += SenderLoginNameLength;

            SendBuffer[index] = (byte) SenderLoginNameLength;
            index += 1;
            System.arraycopy(ASender.getBytes("GB2312"), 0, SendBuffer, index,
                    SenderLoginNameLength);
            index += SenderLoginNameLength;

            System.arraycopy(ZxxkConvert.toByteArray(AMessageID, 4), 0, SendBuffer,
                    index, 4);
            index += 4;

            mainService.SendData( SendBuffer);
        }
    }

    /**
     * Passes an already framed packet straight to the service.
     */
    public void SendBuffer(byte[] sendBuffer) {

        mainService.SendData(  sendBuffer);
    }

    public MainService getFRealICQClient() {
        return mainService;

    }

    /**
     * 当建立端对端传输通道时，就互相告知对方自己得监听信息，发送消息格式：
     * (char)'1'+(Word)PacketLength+(byte)LoginNameLength+(string)LoginName
     * +(longint)FID+(boolean)IsSource[+(longint)OppositeID]+(byte)IPLength+(string)IPString+
     * (byte)PortNO+(Word)TCPPort+(boolean)IsForTalkingForm;
     */
    public void SendTCPListenInfo() {

        int BufferLength, LoginNameLength, AddressLength, index;

        try {
            // The name sent is the peer's, while the address comes from the local user's own
            // record looked up by mainService.FLoginName.
            LoginNameLength = FLoginName.getBytes("GB2312").length;
            RealICQUser mRealICQuser=mainService.getRealICQuser(mainService.FLoginName);
            String AAddress=mRealICQuser.FAddress;
            // The address is measured and copied with the platform default charset, not GB2312.
            AddressLength = AAddress.getBytes().length;
            // With a 3-byte name and a 9-byte address this is 1+2+1+3+4+1+1+9+1+2+1 = 26; a
            // non-source reply adds 4 for the opposite ID, giving 30.
            BufferLength = 1 + 2 + 1 + LoginNameLength + 4 + 1 + 1 + AddressLength
                    + 1 + 2+1;
            if (!FIsSource)
            // Source为false时，即为对方被告知时，主动告知消息，额外附带OppositeID
            {
                BufferLength += 4;
            }
            byte[] SendBuffer = new byte[BufferLength];
            index = 0;

            SendBuffer[index] = (byte) '1';
            index += 1;// packet type

            System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0, SendBuffer,
                    index, 2);
            index += 2;

            SendBuffer[index] = (byte) LoginNameLength;
            index += 1;
            System.arraycopy(FLoginName.getBytes("GB2312"), 0, SendBuffer, index,
                    LoginNameLength);
            index += LoginNameLength;

            System.arraycopy(ZxxkConvert.toByteArray(FID, 4), 0, SendBuffer, index, 4);
            index += 4;// FID

            // The flag tells the receiver whether to match this packet by the opposite ID it
            // already holds or by its own FID echoed here.
            if (FIsSource) {
                SendBuffer[index] = 1;
                index += 1;
            }// Source
            else {
                SendBuffer[index] = 0;
                index += 1;// Source
                System.arraycopy(ZxxkConvert.toByteArray(FOppositeID, 4), 0, SendBuffer,
                        index, 4);
                index += 4;// OppositeID
            }

            SendBuffer[index] = (byte) AddressLength;
            index += 1;
            System
                    .arraycopy(AAddress.getBytes(), 0, SendBuffer, index,
                            AddressLength);
            index += AddressLength;

            // The port count is fixed at 1, followed by the service's TCPServerPort in two bytes.
            SendBuffer[index] = 1;
            index += 1;// PortNO

                System.arraycopy(ZxxkConvert.toByteArray(mainService
                        .TCPServerPort, 2), 0, SendBuffer, index, 2);
                index += 2;// TCPPort

            if (FIsForTalkingForm) {
                SendBuffer[index] = 1;
            } else {
                SendBuffer[index] = 0;
            }
            index += 1;// 是否用于聊天窗口

            mainService.SendData(  SendBuffer);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    public static void ProcessTCPListenInfo(byte[] ABuf, MainService AClient)
            throws UnsupportedEncodingException {
        boolean ANeedCreateBox = true;
        String ALoginName;
        RealICQPtoPBox realICQPtoPBox = null;
        boolean isSource;
        // Parsing starts at offset 3, past the type byte and the two-byte length.
        int LoginNameLength, AID,AOppositeID, APortNO,index = 3,i;
        int[] AOppositeTCPListenPorts;
        String LocalIP;
        boolean AIsForTalkingForm;
        // Each read is preceded by a length check; a short or malformed packet returns quietly
        // without touching any box.
        if (ABuf == null || ABuf.length < index + 1)
            return;
        LoginNameLength = ZxxkConvert.convertirOctetEnEntier(ABuf, index, 1);
        index += 1;
        if (LoginNameLength < 0 || ABuf.length < index + LoginNameLength + 4 + 1)
            return;
        ALoginName = new String(ABuf, index, LoginNameLength, "GB2312");

        index += LoginNameLength;
        // The sender's own FID, stored below as this box's FOppositeID.
        AOppositeID = ZxxkConvert
                .convertirOctetEnEntier(ABuf, index, 4);
        index += 4;// FID

        isSource = ZxxkConvert.byteToBoolean(ABuf[index]);
        index += 1;// Source
        AID = 0;
        // A non-source packet is a reply and carries the FID of our box, read into AID.
        if (!isSource) {
            if (ABuf.length < index + 4)
                return;
            AID = ZxxkConvert.convertirOctetEnEntier(ABuf, index,
                    4);
            index += 4;// OppositeID
        }

        if (ABuf.length < index + 1)
            return;
        int ALength = ZxxkConvert.convertirOctetEnEntier(ABuf, index, 1);
        index += 1;
        if (ALength < 0 || ABuf.length < index + ALength + 1)
            return;
        LocalIP = ZxxkConvert.convertbyteToString(ABuf, index, ALength);

        index += ALength;

        APortNO = ZxxkConvert.convertirOctetEnEntier(ABuf, index, 1);
        index += 1;
        // Checks that all 2-byte ports plus the trailing flag byte fit in the buffer.
        if (APortNO < 0 || ABuf.length < index + APortNO * 2 + 1)
            return;
        AOppositeTCPListenPorts = new int[APortNO];
        for (i = 0; i < APortNO; i++) {
            AOppositeTCPListenPorts[i] = ZxxkConvert.convertirOctetEnEntier(ABuf,
                    index, 2);
            index += 2;
        }

        AIsForTalkingForm = ZxxkConvert.byteToBoolean(ABuf[index]);
        index += 1;
        // Looks for a box for this peer: from a source, one already holding the same opposite ID
        // means a repeated announcement; from a reply, the box whose FID was echoed is ours and
        // switches to ppTransByServerTCP1.
        Iterator iter = MainService.PtoPBoxes.entrySet().iterator();
        RealICQPtoPBox tempPtoPBox;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            tempPtoPBox = (RealICQPtoPBox) entry.getValue();
            if (ALoginName.equals(tempPtoPBox.FLoginName))
                if (isSource) {
                    if (AOppositeID == tempPtoPBox.FOppositeID) {
                        ANeedCreateBox = false;
                        realICQPtoPBox = tempPtoPBox;
                        break;
                    }
                } else {
                    if (tempPtoPBox.FID == AID) {
                        ANeedCreateBox = false;
                        realICQPtoPBox = tempPtoPBox;
                        realICQPtoPBox.FP2PType = EnumType.RealICQP2PType.ppTransByServerTCP1;
                        break;
                    }

                }
        }
        // No match creates a non-source box, which registers itself without sending anything.
        if (ANeedCreateBox) {
            realICQPtoPBox = new RealICQPtoPBox(ALoginName, AClient, false,
                    AIsForTalkingForm);
        }
        // Peer details are overwritten on every packet, matched boxes included.
        realICQPtoPBox.FOppositeID = AOppositeID;
        realICQPtoPBox.FOppositeIPAddresses = LocalIP;
        realICQPtoPBox.FOppositeTCPListenPorts = AOppositeTCPListenPorts;

        // For a chat-window channel the peer's user record ends up pointing at this box.
        if (AIsForTalkingForm) {
            RealICQUser realICQUser=realICQPtoPBox.mainService.getRealICQuser(ALoginName);

            if (realICQUser.FRealICQPtoPBox==null){
                realICQUser.FRealICQPtoPBox = realICQPtoPBox;
            }else if(realICQUser.FRealICQPtoPBox != realICQPtoPBox) {
                realICQUser.FRealICQPtoPBox = realICQPtoPBox;
            }
        }

        // Only a packet from a source gets an answer; the answer is non-source and carries
        // AOppositeID back, so the source matches it by FID and sends no further reply.
        if (isSource)
            realICQPtoPBox.SendTCPListenInfo();
    }

    /**
     * Scans the registry and returns the first box the map's iterator yields with this peer name
     * and opposite ID, or null when none matches.
     */
    public static RealICQPtoPBox GetPtoPBoxByOppositeID(int AOppositeID, String ALoginName) {
        Iterator iter = MainService.PtoPBoxes.entrySet().iterator();
        RealICQPtoPBox realICQPtoPBox = null;
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            RealICQPtoPBox tempPtoPBox = (RealICQPtoPBox) entry.getValue();
            if (ALoginName.equals(tempPtoPBox.FLoginName)
                    && (AOppositeID == tempPtoPBox.FOppositeID))
                return tempPtoPBox;
        }
        return realICQPtoPBox;
    }

}
