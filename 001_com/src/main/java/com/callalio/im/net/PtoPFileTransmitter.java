/*
 * Builds and parses the control packets of a file transfer; the bytes themselves go through
 * FastStreamTransmitter. The sending end sends an offer from its constructor. The receiving end
 * answers through SendTransmitteFileResponse, which on acceptance also creates the receiving
 * transmitter. Either end can later cancel or stop. Each end is known by its FID key in the shared
 * Transmitters map, and each end keeps the other's ID as FOppositeID. Incoming packets are decoded
 * by the static Getted methods, which hand results to the UI as Handler messages.
 */
package com.callalio.im.net;

import android.os.Handler;
import android.os.Message;

import com.callalio.enet2.MainService;
import com.callalio.im.base.Config;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.ZxxkConvert;
import com.callalio.im.model.SendFileRequestInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

/**
 * A file (or a face picture) sent to a friend through the server: the offer and its answer, cancel and stop,
 * then the stream of FastStreamTransmitter. Packets (after type and length), the peer's login first:
 * 0x3D offer [len1 peer][senderID:4][objective:1][length:4][len1 name][len1 md5][len1 ext image];
 * 0x3E answer [len1 peer][senderID:4][accepted:1][receiverID:4];
 * 0x3F cancel [len1 peer][senderID:4]; 0x40 stop [len1 peer][ID of the transmitter at the other end:4].
 */
public class PtoPFileTransmitter extends FastStreamTransmitter {
    public boolean FUseCacheFile;
    public String FCacheFileDir;
    public EnumType.FileTransmitterObjective FObjective;
    public String FMD5Code;
    public String FFileExtImage;

    public PtoPFileTransmitter(boolean AUseCacheFile, String ACacheFileDir,
                               EnumType.FileTransmitterObjective AObjective, String ALoginName,
                               MainService service, TTransmitDirection ADirection, String AFileName,
                               int AFileLength, int AOppositeID, String AMD5Code, RandomAccessFile AStream,
                               String AFileExtImage, String ARemark) {
        super(ALoginName, service, ADirection, AStream, AFileName, AFileLength, AOppositeID);
        FUseCacheFile = AUseCacheFile;
        FCacheFileDir = ACacheFileDir;
        FObjective = AObjective;
        FMD5Code = AMD5Code;
        FFileExtImage = AFileExtImage;
        // Only the sending end announces the file. A receiving transmitter is built after its
        // offer has been read.
        if (ADirection == TTransmitDirection.tdSender) {
            try {
                SendFileRequest();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    private void SendFileRequest() throws UnsupportedEncodingException {
        Packet p = new Packet(0x3D, FLoginName).n(FID, 4);
        p.out.write(FObjective.ordinal());
        // Only the last part of the path is sent as the name. The receiver creates a file of that
        // name in its own folder.
        p.n(FStreamLength, 4).s1(new File(fileName).getName()).s1(FMD5Code).s1(FFileExtImage);
        mainService.SendData(p.bytes());
    }

    /** Answers an offer; when accepted the file is created in the received folder and the receiving transmitter returned. */
    public static PtoPFileTransmitter SendTransmitteFileResponse(boolean AUseCacheFile, String ACacheFileDir,
                                                               SendFileRequestInfo info, boolean isAccepted,
                                                               MainService service) {
        PtoPFileTransmitter transmitter = null;
        if (isAccepted) {
            String dir = info.FObjective == EnumType.FileTransmitterObjective.foFace ? Config.ReceivedFaces
                    : Config.ReceivedFiles;
            File file = new File(dir, new File(info.FFileName).getName());
            try {
                RandomAccessFile stream = new RandomAccessFile(file, "rw");
                // setLength(0) empties any file of the same name that is already there, so the
                // received bytes start at offset 0.
                stream.setLength(0);
                transmitter = new PtoPFileTransmitter(AUseCacheFile, ACacheFileDir, info.FObjective,
                        info.FLoginName, service, TTransmitDirection.tdReceiver, file.getPath(),
                        info.FFileLength, info.FOppositeID, info.FMD5Code, stream, info.FFileExtImage, "");
            } catch (IOException e) {
                e.printStackTrace();
                // If the file can't be opened, the answer becomes a refusal with receiver ID 0,
                // since no transmitter exists.
                isAccepted = false;
            }
        }
        try {
            // The answer echoes the sender's ID so the sender can find its transmitter. The
            // trailing ID is this end's own, which the sender keeps as its opposite ID. The method
            // returns null on refusal or failure.
            Packet p = new Packet(0x3E, info.FLoginName).n(info.FOppositeID, 4);
            p.out.write(isAccepted ? 1 : 0);
            service.SendData(p.n(transmitter == null ? 0 : transmitter.FID, 4).bytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return transmitter;
    }

    /** The sender withdraws its offer (or ends its sending). */
    public void CancelSend() throws UnsupportedEncodingException {
        // Free runs first, so the local stream is closed and the ID removed before the other end
        // hears of it. A cancel carries this end's own ID, which the receiver matches against its
        // FOppositeID.
        Free();
        mainService.SendData(new Packet(0x3F, FLoginName).n(FID, 4).bytes());
    }

    /** Ends a transfer in progress at either end. */
    public void StopSend() throws UnsupportedEncodingException {
        Free();
        // A stop carries the opposite ID, so the other end looks it up directly as a key in its
        // own Transmitters.
        mainService.SendData(new Packet(0x40, FLoginName).n(FOppositeID, 4).bytes());
    }

    private void Free() {
        // After removal, later packets naming this ID find nothing and are ignored by the handlers
        // below. Close errors are only printed.
        Transmitters.remove(FID);
        StopSendThread();
        try {
            if (FStream != null)
                FStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 0x3D: what=61, arg1=2, obj=SendFileRequestInfo. */
    public static void GettedSendFileRequest(byte[] data, Handler handler) throws UnsupportedEncodingException {
        Reader r = new Reader(data);
        String peer = r.s1();
        int senderID = r.n(4);
        EnumType.FileTransmitterObjective objective = EnumType.FileTransmitterObjective.valueOf(r.n(1));
        int length = r.n(4);
        SendFileRequestInfo info = new SendFileRequestInfo(peer, objective, senderID, length, r.s1(), r.s1(), r.s1());
        // what 61 is the packet type 0x3D in decimal. The other handlers send 62, 63 and 64 for
        // 0x3E, 0x3F and 0x40.
        Message.obtain(handler, 61, 2, 0, info).sendToTarget();
    }

    /** 0x3E at the sender: accepted, the receiver's ID is kept (its 0x43 starts the stream); refused: what=62, arg2=2, obj=ID. */
    public static void GettedSendFileResponse(byte[] data, Handler handler) throws UnsupportedEncodingException {
        Reader r = new Reader(data);
        // The peer's login is read only to move past it.
        r.s1();
        int id = r.n(4);
        boolean accepted = r.n(1) == 1;
        int receiverID = r.n(4);
        FastStreamTransmitter transmitter = (FastStreamTransmitter) Transmitters.get(id);
        // An answer for an ID no longer in Transmitters, for example after CancelSend, is ignored.
        if (transmitter == null)
            return;
        if (accepted) {
            transmitter.SetOppositeID(receiverID);
        } else {
            ((PtoPFileTransmitter) transmitter).Free();
            Message.obtain(handler, 62, 2, 2, id).sendToTarget();
        }
    }

    /** 0x3F at the receiver: what=63, arg2=the sender's ID. */
    public static void GettedCancelSend(byte[] data, Handler handler) throws UnsupportedEncodingException {
        Reader r = new Reader(data);
        String peer = r.s1();
        int senderID = r.n(4);
        for (Iterator it = Transmitters.values().iterator(); it.hasNext(); ) {
            FastStreamTransmitter t = (FastStreamTransmitter) it.next();
            if (t.FOppositeID == senderID && peer.equals(t.FLoginName) && t instanceof PtoPFileTransmitter) {
                ((PtoPFileTransmitter) t).Free();
                // The loop stops at the first match because Free has just removed an entry from
                // the map being iterated. The message below is sent whether or not a transmitter
                // matched.
                break;
            }
        }
        Message.obtain(handler, 63, 2, senderID).sendToTarget();
    }

    /** 0x40: what=64, arg2=the ID of this end's transmitter. */
    public static void GettedStopSend(byte[] data, Handler handler) throws UnsupportedEncodingException {
        Reader r = new Reader(data);
        r.s1();
        int id = r.n(4);
        Object t = Transmitters.get(id);
        // instanceof is false for null, so an unknown ID or another kind of transmitter is
        // skipped, but the message still goes out.
        if (t instanceof PtoPFileTransmitter)
            ((PtoPFileTransmitter) t).Free();
        Message.obtain(handler, 64, 2, id).sendToTarget();
    }

    /**
     * A packet is a type byte, then two zero bytes that bytes() fills with the length, then the
     * peer's login as a length-prefixed string.
     */
    private static final class Packet {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Packet(int type, String peer) throws UnsupportedEncodingException {
            out.write(type);
            out.write(0);
            out.write(0);
            s1(peer);
        }

        Packet n(int v, int n) {
            out.write(ZxxkConvert.toByteArray(v, n), 0, n);
            return this;
        }

        Packet s1(String v) throws UnsupportedEncodingException {
            // null is written as an empty string. The single length byte holds the GB2312 byte
            // count, and out.write(int) keeps only the low 8 bits, so an encoded string must stay
            // within 255 bytes.
            byte[] b = (v == null ? "" : v).getBytes("GB2312");
            out.write(b.length);
            out.write(b, 0, b.length);
            return this;
        }

        byte[] bytes() {
            byte[] b = out.toByteArray();
            // The length covers the whole packet, header included. An offer to "ab" of "a.txt"
            // with empty md5 and ext has 3 + (1+2) + 4 + 1 + 4 + (1+5) + 1 + 1 = 23 bytes.
            System.arraycopy(ZxxkConvert.toByteArray(b.length, 2), 0, b, 1, 2);
            return b;
        }
    }

    private static final class Reader {
        final byte[] b;
        /**
         * Reading starts at 3, past the type and length, so the first read is the peer's length
         * byte.
         */
        int i = 3;

        Reader(byte[] b) {
            this.b = b;
        }

        int n(int n) {
            int v = ZxxkConvert.convertirOctetEnEntier(b, i, n);
            i += n;
            return v;
        }

        String s1() throws UnsupportedEncodingException {
            int len = n(1);
            String v = new String(b, i, len, "GB2312");
            i += len;
            return v;
        }
    }
}
