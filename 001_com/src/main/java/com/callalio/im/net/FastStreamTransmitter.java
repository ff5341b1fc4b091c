/*
 * Splits a file held in a RandomAccessFile into fixed-size packages and exchanges them with a peer
 * through MainService.SendData, acting as either sender or receiver. Each instance registers
 * itself in the static Transmitters map under a clock-based FID. The static Getted* handlers parse
 * incoming packets, look up the instance by the ID carried in the packet, and update it.
 * CreatePtoPBox builds the package table and receive slots and sends a 0x43 request; the peer's
 * GettedPleaseSendStreamMessage adopts the package size and starts SendStreamThread, which sends
 * compressed 0x41 packets. GettedStreamPackage stages, acknowledges (0x42) and writes blocks, then
 * sends 0x44 when done; GettedStreamPackageResult and GettedReceivedOKMessage track acks and
 * completion, posting progress to an Android Handler.
 */
package com.callalio.im.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.callalio.enet2.MainService;
import com.callalio.im.base.EnumType;
import com.callalio.im.common.ZLibUtils;
import com.callalio.im.common.ZxxkConvert;
import com.callalio.im.model.RealICQPtoPBox;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class FastStreamTransmitter {
    /**
     * Registry of live transmitters keyed by FID, which is autoboxed to Integer. Every static
     * Getted* handler resolves packets through this map, so traffic for an ID that is not in it is
     * silently ignored. The constructor adds entries; they are removed when an OK message arrives,
     * or when a data packet arrives after the byte total was already reached.
     */
    public static HashMap Transmitters = new HashMap();

    private static String Tag = "FastStreamTransmitter";

    /**
     * One entry per package, indexed by package number and created by CreateStreamTable.
     * SentOrReceived stops the same package being counted twice; SavedToFile stops a staged block
     * being written to the file twice.
     */
    class StreamTable {
        // //是否已发送或已接收
        boolean SentOrReceived;
        // //是否已保存到文件之中
        boolean SavedToFile;
    }

    /**
     * One staging slot on the receiver: a decompressed package plus its number, held until
     * CopyRecvBufferToStream writes it at PackNO * FPackageSize.
     */
    class TRecvBuffer {
        byte[] Buffer;
        int PackNO;
    };

    /**
     * Background sender that walks package numbers in ascending order and sends each one, pausing
     * 1 ms between sends. It is stopped by an interrupt from StopSendThread or by setIsStop(true).
     */
    class SendStreamThread extends Thread {
        int FEndPack;
        int FStartPack;
        int FPackNO;
        int FWindowSize;
        RealICQPtoPBox FPtoPBox;
        /**
         * Reused for every package. The header is 3 + 1 + name bytes + 4 + 4, and the header plus
         * the compressed payload must fit in these 8192 bytes or System.arraycopy throws.
         */
        byte[] SendBuffer = new byte[8192];
        boolean isStop = false;
        FastStreamTransmitter fastStreamTransmitter;

        public void setIsStop(boolean isStop) {
            this.isStop = isStop;
        }

        public boolean getIsStop() {
            return this.isStop;
        }

        public SendStreamThread(FastStreamTransmitter fastStreamTransmitter,
                                RealICQPtoPBox APtoPBox, int AStartPack, int AEndPack) {
            this.fastStreamTransmitter = fastStreamTransmitter;
            FPtoPBox = APtoPBox;
            FStartPack = AStartPack;
            FEndPack = AEndPack;
            isStop = false;
        }

        @Override
        public void run() {
            // BeginSend passes FPackCount as FEndPack, so a 2500-byte file with 1024-byte packages
            // sends packages 0, 1 and 2.
            for (int i = 0; i < FEndPack; i++) {
                // Checked before each package, so a stop request ends the loop before the next
                // send; Thread.interrupted also clears the interrupt flag.
                if (Thread.interrupted() || isStop) {
                    break;
                }
                FPackNO = i;
                SendStreamPackage();
                try {
                    // An interrupt that arrives during this sleep throws, and the catch block ends
                    // the loop.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        public void IncWindowSize() {
            FWindowSize++;
        }

        /**
         * Builds one 0x41 data packet for package FPackNO: command byte, 2-byte total length,
         * 1-byte name length, the GB2312 login name, 4-byte FOppositeID, 4-byte package number,
         * then the package bytes compressed by ZxxkConvert.compressData. The repeated interrupt
         * checks let a stop request abandon the packet partway, before anything is sent.
         */
        public void SendStreamPackage() {
            int BufferLength = 0;
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            if (fastStreamTransmitter == null) {
                return;
            }
            int StreamPackageSize;
            int StreamPosition;
            int SendBufPosition;
            try {
                StreamPosition = FPackNO * fastStreamTransmitter.FPackageSize;
                // The last package may be shorter. With FStreamLength 2500 and size 1024, package
                // 2 starts at 2048 and carries 2500 - 2048 = 452 bytes. With length 2048, package
                // 1 takes the else branch and still gets exactly 1024.
                if (fastStreamTransmitter.FStreamLength - StreamPosition > fastStreamTransmitter.FPackageSize) {
                    StreamPackageSize = fastStreamTransmitter.FPackageSize;
                } else {
                    StreamPackageSize = fastStreamTransmitter.FStreamLength
                            - StreamPosition;
                }
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // // 写命令字0x41
                SendBuffer[0] = 0x41;
                // 长度先占位，封包完成后回填
                System.arraycopy(ZxxkConvert.toByteArray(BufferLength, 2), 0,
                        SendBuffer, 1, 2);
                SendBufPosition = 3;

                // //写FReceiverLoginName
                int ReceiverLoginNameLength = fastStreamTransmitter.FLoginName
                        .getBytes("GB2312").length;
                // 长度
                SendBuffer[SendBufPosition] = (byte) ReceiverLoginNameLength;
                SendBufPosition += 1;
                // LoginName
                System.arraycopy(
                        fastStreamTransmitter.FLoginName.getBytes("GB2312"), 0,
                        SendBuffer, SendBufPosition, ReceiverLoginNameLength);
                SendBufPosition += ReceiverLoginNameLength;
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }

                // ///OppositeID
                System.arraycopy(ZxxkConvert.toByteArray(
                        fastStreamTransmitter.FOppositeID, 4), 0, SendBuffer,
                        SendBufPosition, 4);
                SendBufPosition += 4;
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // //再写PackNO
                System.arraycopy(ZxxkConvert.toByteArray(FPackNO, 4), 0,
                        SendBuffer, SendBufPosition, 4);
                SendBufPosition += 4;

                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                byte[] FUnCompressedStream = new byte[StreamPackageSize];
                // Packages are addressed by absolute offset, so the file is positioned explicitly
                // before each read rather than relying on the stream's current position.
                fastStreamTransmitter.FStream.seek(StreamPosition);
                fastStreamTransmitter.FStream.read(FUnCompressedStream, 0,
                        StreamPackageSize);
                // The compressed size differs from package to package, so the total packet length
                // is only known after this step; that is why the length field is written last.
                byte[] FCompressedStream = ZxxkConvert
                        .compressData(FUnCompressedStream);
                System.arraycopy(FCompressedStream, 0, SendBuffer,
                        SendBufPosition, FCompressedStream.length);
                SendBufPosition += FCompressedStream.length;

                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                // 封包长度
                System.arraycopy(ZxxkConvert.toByteArray(SendBufPosition, 2), 0,
                        SendBuffer, 1, 2);
                // Copies exactly SendBufPosition bytes, so the packet never carries stale bytes
                // left in the reused SendBuffer by a longer earlier package.
                byte[] realByte = new byte[SendBufPosition];
                System.arraycopy(SendBuffer, 0, realByte, 0, SendBufPosition);
                fastStreamTransmitter.mainService.SendData(realByte);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public enum TTransmitDirection {
        tdSender, tdReceiver
    }

    /**
     * Package size in bytes. It is also advertised in the 0x43 request, and the receiving side of
     * that request adopts it as its FPackageSize.
     */
    public final int DefaultPackageSize = 1024;

    /**
     * Number of received packages staged in memory before they are written to the file in one
     * pass.
     */
    public final int RecvBufferLength = 10;

    public TTransmitDirection FDirection;

    public String FLoginName;

    public int FPackageSize;

    public int FStreamLength;

    /**
     * Set by CreatePtoPBox before it creates the box; its wait loop keeps polling only while this
     * stays true.
     */
    public boolean FCreatingPtoPBox = false;

    public String fileName;

    public RandomAccessFile FStream;

    public MainService mainService;

    public StreamTable[] FStreamTable;
    public TRecvBuffer[] FRecvBuffers;

    /**
     * Number of filled slots in FRecvBuffers, which is also the index of the next free slot; it
     * goes back to 0 after each successful flush.
     */
    public byte FRecvBufferPosition;

    /**
     * Key of this instance in Transmitters, taken from the current time in milliseconds narrowed
     * to int.
     */
    public int FID;

    public int FPtoPBoxID;

    public RealICQPtoPBox FPtoPBox;

    public int FOppositeID;

    /**
     * Bytes received on the receiving side, or bytes acknowledged on the sending side. It feeds
     * the progress percentage and starts at the resumed offset once GettedPleaseSendStreamMessage
     * runs.
     */
    public int FReceivedLength;

    public boolean FNeedFreePtoPBox;

    public int FResumedSize;

    public SendStreamThread FSendStreamThread;

    public int FPackCount;

    private TransmiteCompleteInterface transmitCompleteInterface;

    public void setTransmiteCompleteInterface(TransmiteCompleteInterface transmitCompleteInterface) {
        this.transmitCompleteInterface = transmitCompleteInterface;
    }

    public FastStreamTransmitter(String ALoginName, MainService service,
                                 TTransmitDirection ADirection, RandomAccessFile AStream,
                                 String fileName, int AStreamLength, int AOppositeID) {
        super();
        // Narrows current milliseconds to int and retries every 10 ms until the value is not
        // already a key. Two transmitters created in the same millisecond therefore get distinct
        // IDs; an interrupted sleep is only logged and the retry goes on.
        FID = (int) System.currentTimeMillis();
        while (Transmitters.get(FID) != null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // //再取一次,直到不重复
            FID = (int) System.currentTimeMillis();
        }
        Transmitters.put(FID, this);
        FNeedFreePtoPBox = true;
        FReceivedLength = 0;
        FPackageSize = DefaultPackageSize;
        FPtoPBox = null;
        FSendStreamThread = null;

        FLoginName = ALoginName;
        mainService = service;
        FDirection = ADirection;
        FStream = AStream;
        this.fileName = fileName;
        // The sender takes the length from the file itself, narrowed to int, and starts
        // FOppositeID at 0, which SetOppositeID can change later. The receiver takes both values
        // from the caller.
        if (FDirection == TTransmitDirection.tdSender) {
            try {
                FStreamLength = (int) FStream.length();
                FOppositeID = 0;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            FStreamLength = AStreamLength;
            FOppositeID = AOppositeID;
            FReceivedLength = 0;
        }
    }
    /**
     * Ceiling division: 2500 / 1024 gives 2 remainder 452, so 3 packages; 2048 gives exactly 2; a
     * length of 0 gives an empty table. Both sides index the table by package number, so this must
     * run after FPackageSize is final.
     */
    public void CreateStreamTable() {
        if (FStreamLength % FPackageSize == 0) {
            FPackCount = FStreamLength / FPackageSize;
        } else {
            FPackCount = FStreamLength / FPackageSize + 1;
        }
        Log.e(Tag, "FPackCount=" + FPackCount);
        FStreamTable = new StreamTable[FPackCount];
        for (int i = 0; i < FPackCount; i++) {
            StreamTable streamTable = new StreamTable();
            streamTable.SentOrReceived = false;
            streamTable.SavedToFile = false;
            FStreamTable[i] = streamTable;
        }
    }

    /**
     * Sender-side handler for a 0x42 acknowledgement. It skips the command and length bytes, reads
     * the name, the 4-byte ID used as the map key and the package number, then marks that package
     * done and adds its size to FReceivedLength. Progress is posted as what 66 with arg1 2 and the
     * string "ID,percent"; for example, 3000 of 4000 bytes gives "ID,75".
     */
    public static void GettedStreamPackageResult(byte[] receiveData, Handler handler)
            throws UnsupportedEncodingException {
        int fTempIndex = 3;
        int fLoginNameLength;

        fLoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData,
                fTempIndex++, 1);

        String LoginName = new String(receiveData, fTempIndex, fLoginNameLength, "GB2312");
        fTempIndex += fLoginNameLength;

        // //读OppositeID
        int AID = ZxxkConvert.convertirOctetEnEntier(receiveData,
                fTempIndex, 4);
        fTempIndex += 4;

        // ///读PackID
        int APackNo = ZxxkConvert.convertirOctetEnEntier(receiveData,
                fTempIndex, 4);
        fTempIndex += 4;
        FastStreamTransmitter fastStreamTransmitter = (FastStreamTransmitter) Transmitters
                .get(AID);
        if (fastStreamTransmitter == null) {
            return;
        }
        if (fastStreamTransmitter.FSendStreamThread == null) {
            return;
        }
        if (fastStreamTransmitter.FSendStreamThread.interrupted()) {
            return;
        }
        if (!fastStreamTransmitter.isValidPackNO(APackNo)) {
            return;
        }
        // This runs before the duplicate check, so a repeated ack for the same package still
        // increments the counter.
        fastStreamTransmitter.FSendStreamThread.IncWindowSize();
        // A duplicate ack returns here, so each package's bytes are added to FReceivedLength only
        // once.
        if (fastStreamTransmitter.FStreamTable[APackNo].SentOrReceived) {
            return;
        }

        fastStreamTransmitter.FStreamTable[APackNo].SentOrReceived = true;
        int StreamPosition = APackNo * fastStreamTransmitter.FPackageSize;
        int StreamPackageSize;
        if (fastStreamTransmitter.FStreamLength - StreamPosition > fastStreamTransmitter.FPackageSize) {
            StreamPackageSize = fastStreamTransmitter.FPackageSize;
        } else {
            StreamPackageSize = fastStreamTransmitter.FStreamLength - StreamPosition;
        }
        fastStreamTransmitter.FReceivedLength += StreamPackageSize;
        Message.obtain(handler,
                66, 2, 0,
                AID + ","
                        + fastStreamTransmitter.FReceivedLength * 100
                        / fastStreamTransmitter.FStreamLength).sendToTarget();

    }

    /**
     * Sender-side handler for a 0x44 OK message. It reads the name and the ID, and removes the
     * entry from Transmitters as soon as it looks it up. It posts what 68 with the ID only when
     * that entry is a sender and its login name matches the one in the packet.
     */
    public static void GettedReceivedOKMessage(byte[] receiveData, Handler handler)
            throws UnsupportedEncodingException {
        Log.e("ok", "ok");
        int fTempIndex;
        int fLoginNameLength;

        fTempIndex = 3;
        fLoginNameLength = ZxxkConvert.convertirOctetEnEntier(receiveData,
                fTempIndex++, 1);
        String ALoginName = new String(receiveData, fTempIndex, fLoginNameLength, "GB2312");

        fTempIndex += fLoginNameLength;
        int AID = ZxxkConvert.convertirOctetEnEntier(receiveData,
                fTempIndex, 4);
        fTempIndex += 4;
        FastStreamTransmitter fastStreamTransmitter = (FastStreamTransmitter) Transmitters
                .remove(AID);
        if (fastStreamTransmitter == null) {
            return;
        }
        if (fastStreamTransmitter.FDirection != TTransmitDirection.tdSender) {
            return;
        }
        if (!(fastStreamTransmitter.FLoginName.equals(ALoginName))) {
            return;
        }
        Message.obtain(handler,
                68, 2, 0, AID).sendToTarget();
    }

    // //连接
    public void CreatePtoPBox() {
        // For a non-empty stream, creates the box and polls every 30 ms while it is still being
        // set up over the server path, giving up after 100 polls. It then builds the table at the
        // default size, allocates the staging slots and sends the 0x43 request. An empty stream
        // skips the whole exchange: it sends 0x44 at once and fires the completion callback.
        if (FStreamLength != 0) {
            FCreatingPtoPBox = true;
            FPtoPBox = new RealICQPtoPBox(FLoginName, mainService,
                    true, false);

            int iWaitTimes = 0;
            // Stops waiting early once FCreatingPtoPBox is cleared, the box is null, or the box's
            // type is no longer ppTransByServerTCP.
            while ((FCreatingPtoPBox == true)
                    && (FPtoPBox != null)
                    && (FPtoPBox.FP2PType == EnumType.RealICQP2PType.ppTransByServerTCP)) {
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                iWaitTimes++;
                if (iWaitTimes >= 100) {
                    break; // //等待3秒
                }
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reset before the table is built, so the table matches the package size announced in
            // the request that follows.
            FPackageSize = DefaultPackageSize;
            CreateStreamTable();
            FRecvBuffers = new TRecvBuffer[RecvBufferLength];
            for (int i = 0; i < RecvBufferLength; i++) {
                TRecvBuffer recvBuffer = new TRecvBuffer();
                FRecvBuffers[i] = recvBuffer;
            }
            FRecvBufferPosition = 0;
            // Sent last, after the table and slots exist. The peer may start streaming 0x41
            // packets as soon as it gets this request, and GettedStreamPackage drops packets while
            // FRecvBuffers is null.
            SendPleaseSendStreamMessage();
        } else {
            // //空文件的传送
            SendReceivedOKMessage();
            DoTransmiteCompleted();
        }
    }


    /**
     * Builds the 0x43 request at exactly 22 + name bytes: command 1, length 2, name length 1, the
     * name, FOppositeID 4, box FID 4, package size 2 and resume offset 8, which is always 0 here
     * (1+2+1+4+4+2+8 = 22). The name is the box's FLoginName, not this transmitter's.
     */
    public void SendPleaseSendStreamMessage() {
        int SendBufPosition = 0;
        try {
            int receiverLoginNameLength = FPtoPBox.FLoginName.getBytes("GB2312").length;
            byte[] SendBuffer = new byte[22 + receiverLoginNameLength];
            // //Command
            SendBuffer[SendBufPosition] = 0x43;
            SendBufPosition += 1;
            // ///length
            System.arraycopy(ZxxkConvert.toByteArray(SendBuffer.length, 2), 0,
                    SendBuffer, SendBufPosition, 2);
            SendBufPosition += 2;
            // ///receiver login name
            SendBuffer[SendBufPosition] = (byte) receiverLoginNameLength;
            SendBufPosition += 1;
            System.arraycopy(FPtoPBox.FLoginName.getBytes("GB2312"), 0,
                    SendBuffer, SendBufPosition, receiverLoginNameLength);
            SendBufPosition += receiverLoginNameLength;

            // //写OppositeID
            System.arraycopy(ZxxkConvert.toByteArray(FOppositeID, 4), 0,
                    SendBuffer, SendBufPosition, 4);
            SendBufPosition += 4;

            // //再写PtoPBox的ID
            System.arraycopy(ZxxkConvert.toByteArray(FPtoPBox.FID, 4), 0,
                    SendBuffer, SendBufPosition, 4);
            SendBufPosition += 4;

            // //再写Packet Size
            System.arraycopy(
                    ZxxkConvert.toByteArray(DefaultPackageSize, 2), 0,
                    SendBuffer, SendBufPosition, 2);
            SendBufPosition += 2;

            // //再写FResumePosition
            System.arraycopy(ZxxkConvert.toByteArray(0, 8), 0, SendBuffer,
                    SendBufPosition, 8);
            SendBufPosition += 8;

            mainService.SendData(SendBuffer);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the 0x44 completion message at 8 + name bytes: command, length, name length,
     * FLoginName, and FOppositeID so the peer can find its entry (1+2+1+4 = 8).
     */
    public void SendReceivedOKMessage() {
        int SendBufPosition = 0;
        try {
            int receiverLoginNameLength = FLoginName.getBytes("GB2312").length;
            byte[] SendBuffer = new byte[8 + receiverLoginNameLength];
            // //Command
            SendBuffer[SendBufPosition] = 0x44;
            SendBufPosition += 1;
            // ///length
            System.arraycopy(ZxxkConvert.toByteArray(SendBuffer.length, 2), 0, SendBuffer, SendBufPosition, 2);
            SendBufPosition += 2;
            // ///receiver login name
            SendBuffer[SendBufPosition] = (byte) receiverLoginNameLength;
            SendBufPosition += 1;
            System.arraycopy(FLoginName.getBytes("GB2312"), 0, SendBuffer, SendBufPosition, receiverLoginNameLength);
            SendBufPosition += receiverLoginNameLength;
            // //写id
            System.arraycopy(ZxxkConvert.toByteArray(FOppositeID, 4), 0, SendBuffer, SendBufPosition, 4);
            SendBufPosition += 4;

            mainService.SendData(SendBuffer);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /** False when a block could not be written to the file. */
    private boolean CopyRecvBufferToStream() {
        // Writes each staged slot at its own offset, so blocks that arrived out of order still
        // land in the right place; slots already marked SavedToFile are skipped. The counter is
        // reset only after every slot has been written, so an exception returns early and leaves
        // FRecvBufferPosition unchanged.
        int StreamPosition;
        for (int i = 0; i < FRecvBufferPosition; i++) {
            StreamPosition = FRecvBuffers[i].PackNO * FPackageSize;
            if (FStreamTable[FRecvBuffers[i].PackNO].SavedToFile) {
                continue;
            }
            try {
                FStream.seek(StreamPosition);
                FStream.write(FRecvBuffers[i].Buffer);
                FStreamTable[FRecvBuffers[i].PackNO].SavedToFile = true;
                // Drops the block so its memory can be reclaimed; the slot object itself is reused
                // for the next batch.
                FRecvBuffers[i].Buffer = null;
            } catch (Exception ex) {
                Log.e(Tag, ex.getLocalizedMessage() + "1234");
                return false;
            }
        }

        FRecvBufferPosition = 0;
        return true;
    }

    /**
     * Receiver-side handler for a 0x41 data packet. It ignores unknown IDs, out-of-range package
     * numbers, packets arriving before the slots exist, and packages already received. A TCP
     * payload is decompressed into the next slot; the package is then marked, acknowledged and
     * counted, and progress is posted as what 66 with arg1 3. When all bytes are in, it flushes
     * the slots, closes the file, sends 0x44, posts what 68 with the file name and destroys the
     * box. Otherwise it flushes only when all slots are full.
     */
    public static void GettedStreamPackage(byte[] receiveData,
                                           boolean isTCPPackage, Handler handler) throws UnsupportedEncodingException {

        // 封包格式: Command(1字节) + Length(2字节) + 内容

        int fTempIndex = 1;
        int msgLength;

        msgLength = ZxxkConvert.convertirOctetEnEntier(receiveData,
                fTempIndex, 2);
        fTempIndex += 2;
        int fLoginNameLength = ZxxkConvert.convertirOctetEnEntier(
                receiveData, fTempIndex, 1);
        // A zero name length is treated as a malformed packet and dropped.
        if (fLoginNameLength <= 0) {
            Log.e(Tag, "LoginNameLength<0");
            return;
        }
        fTempIndex += 1;
        String OppositeLoginName = new String(receiveData, fTempIndex, fLoginNameLength, "GB2312");
        fTempIndex += fLoginNameLength;

        int AID = ZxxkConvert.convertirOctetEnEntier(receiveData,
                fTempIndex, 4);
        fTempIndex += 4;

        // ///读PackID
        int APackNO = ZxxkConvert.convertirOctetEnEntier(receiveData,
                fTempIndex, 4);
        fTempIndex += 4;

        FastStreamTransmitter fastStreamTransmitter = (FastStreamTransmitter) Transmitters
                .get(AID);
        if (fastStreamTransmitter == null) {
            return;
        }
        // A packet that arrives after the total was reached removes the entry, so later packets
        // for this ID are ignored.
        if (fastStreamTransmitter.FReceivedLength >= fastStreamTransmitter.FStreamLength) {
            Transmitters.remove(AID);
            return;
        }
        if (!fastStreamTransmitter.isValidPackNO(APackNO)
                || fastStreamTransmitter.FRecvBuffers == null) {
            return;
        }

        if (fastStreamTransmitter.FStreamTable[APackNO].SentOrReceived) {
            return;
        }
        // Same sizing as the sender: with 2500 bytes, package 2 counts as 452 bytes, so
        // FReceivedLength reaches exactly FStreamLength.
        int StreamPosition = APackNO * fastStreamTransmitter.FPackageSize;
        int StreamPackageSize;
        if (fastStreamTransmitter.FStreamLength - StreamPosition > fastStreamTransmitter.FPackageSize) {
            StreamPackageSize = fastStreamTransmitter.FPackageSize;
        } else {
            StreamPackageSize = fastStreamTransmitter.FStreamLength - StreamPosition;
        }
        // The package number is written before decompressing. If decompression fails,
        // FRecvBufferPosition is not advanced, so the next package reuses this slot.
        fastStreamTransmitter.FRecvBuffers[fastStreamTransmitter.FRecvBufferPosition].PackNO = APackNO;
        if (isTCPPackage) {
            try {
                fastStreamTransmitter.FRecvBuffers[fastStreamTransmitter.FRecvBufferPosition].Buffer = ZLibUtils
                        .decompress(receiveData, fTempIndex, msgLength - fTempIndex);

            } catch (Exception e) {
                // // 解压缩出错,失败传送
                Log.e(Tag, "DataFormatException");
                FailReceive(fastStreamTransmitter, AID, handler);
                e.printStackTrace();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The package is marked only after a successful decompress, so a failed package is never
        // recorded as received.
        fastStreamTransmitter.FStreamTable[APackNO].SentOrReceived = true;
        fastStreamTransmitter.FRecvBufferPosition++;
        fastStreamTransmitter.SendStreamPackageResult(APackNO);
        fastStreamTransmitter.FReceivedLength += StreamPackageSize;
        Message.obtain(handler,
                66, 3, 0,
                fastStreamTransmitter.FReceivedLength * 100
                        / fastStreamTransmitter.FStreamLength).sendToTarget();
        // Completion is decided by the byte count alone, not by checking every table entry.
        if (fastStreamTransmitter.FReceivedLength >= fastStreamTransmitter.FStreamLength) {
            // // 数据传送完了，保存到文件

            if (!fastStreamTransmitter.CopyRecvBufferToStream()) {
                FailReceive(fastStreamTransmitter, AID, handler);
                return;
            }
            try {
                if (fastStreamTransmitter.FStream != null) {
                    fastStreamTransmitter.FStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            fastStreamTransmitter.SendReceivedOKMessage();
            Log.e(Tag, "ReceivedOK=" + APackNO);
            Message.obtain(handler, 68, 3, 0,
                    fastStreamTransmitter.fileName).sendToTarget();
            // The box is destroyed and released only on this completion path.
            fastStreamTransmitter.FPtoPBox.DestroyPtoPBox();
            fastStreamTransmitter.FPtoPBox = null;
        } else {
            // Flushes once every slot is filled; with 10 slots of 1024 bytes that is one file
            // write pass about every 10 KiB.
            if (fastStreamTransmitter.FRecvBufferPosition ==  fastStreamTransmitter.RecvBufferLength) {
                if (!fastStreamTransmitter.CopyRecvBufferToStream()) {
                    FailReceive(fastStreamTransmitter, AID, handler);
                }
            }
        }
    }

    /** A received block that fails to unpack or could not be saved ends the transfer as a failed one. */
    private static void FailReceive(FastStreamTransmitter fastStreamTransmitter, int AID, Handler handler) throws UnsupportedEncodingException {
        // A PtoPFileTransmitter also has StopSend called on it; in every case, what 65 is then
        // posted with arg1 3 and the ID as arg2.
        if (fastStreamTransmitter instanceof PtoPFileTransmitter) {
            ((PtoPFileTransmitter) fastStreamTransmitter).StopSend();
        }
        Message.obtain(handler, 65, 3, AID, 0).sendToTarget();
    }

    /**
     * Builds the 0x42 acknowledgement at 12 + name bytes: command, length, name length, the name,
     * FOppositeID and the package number (1+2+1+4+4 = 12).
     */
    public void SendStreamPackageResult(int APackNO) {
        try {
            int ReceiverLoginNameLength = FLoginName.getBytes("GB2312").length;
            byte[] SendBuffer = new byte[12 + ReceiverLoginNameLength];
            int fTempIndex = 0;
            SendBuffer[fTempIndex] = 0x42;
            fTempIndex += 1;
            // ///length
            System.arraycopy(ZxxkConvert.toByteArray(SendBuffer.length, 2), 0,
                    SendBuffer, fTempIndex, 2);
            fTempIndex += 2;
            // ///receiver login name
            SendBuffer[fTempIndex] = (byte) ReceiverLoginNameLength;
            fTempIndex += 1;
            System.arraycopy(FLoginName.getBytes("GB2312"), 0,
                    SendBuffer, fTempIndex, ReceiverLoginNameLength);
            fTempIndex += ReceiverLoginNameLength;

            // //再写OppositeID
            System.arraycopy(ZxxkConvert.toByteArray(FOppositeID, 4), 0,
                    SendBuffer, fTempIndex, 4);
            fTempIndex += 4;
            // //再写ResultPackID
            System.arraycopy(ZxxkConvert.toByteArray(APackNO, 4), 0,
                    SendBuffer, fTempIndex, 4);
            fTempIndex += 4;
            mainService.SendData(SendBuffer);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected void DoTransmiteCompleted() {
        if (transmitCompleteInterface != null) {
            transmitCompleteInterface.DoTransmiteComplete();
        }
    }

    /**
     * Empty here; a subclass may override it.
     */
    protected void DoCalculatedSpeed(int ASpeed) {

    }

    /**
     * Guards every FStreamTable index taken from the network; it also returns false while the
     * table has not been built yet.
     */
    private boolean isValidPackNO(int APackNO) {
        return FStreamTable != null && APackNO >= 0 && APackNO < FStreamTable.length;
    }

    /**
     * Sends packages 0 to FPackCount-1 on a new thread, so CreateStreamTable must run first, as
     * GettedPleaseSendStreamMessage does. An empty stream fires the completion callback directly.
     */
    protected void BeginSend() {
        if (FStreamLength > 0) {
            FSendStreamThread = new SendStreamThread(this, FPtoPBox,
                    0, FPackCount);
            FSendStreamThread.start();
        } else {
            // //空文件
            DoTransmiteCompleted();
        }
    }

    /**
     * Only a sender's thread is interrupted. The thread ends at its next check or while it sleeps
     * between packages.
     */
    protected void StopSendThread() {
        if (FDirection != TTransmitDirection.tdReceiver) {
            if (FSendStreamThread != null) {
                FSendStreamThread.interrupt();
            }
        }
    }

    protected void SetOppositeID(int AOppositeID) {
        FOppositeID = AOppositeID;
    }

    /**
     * Returns the live map itself, so any change made through it affects the lookups of every
     * handler.
     */
    public static HashMap GetTransmitters() {
        return Transmitters;
    }

    /**
     * Sender-side handler for the 0x43 request; its layout mirrors SendPleaseSendStreamMessage,
     * and the 8-byte resume field is read into an int. For a known ID it adopts the peer's box and
     * package size, starts FReceivedLength at the resumed offset, builds the table and starts
     * sending. What 67 is posted for any positive package size, even when no transmitter matches
     * the ID.
     */
    public static void GettedPleaseSendStreamMessage(byte[] receiveData, Handler handler)
            throws UnsupportedEncodingException {
        int FTempIndex = 3;
        int fLoginNameLength;
        fLoginNameLength = ZxxkConvert.convertirOctetEnEntier(
                receiveData, FTempIndex, 1);
        FTempIndex += 1;

        String LoginName = new String(receiveData, FTempIndex, fLoginNameLength, "GB2312");
        FTempIndex += fLoginNameLength;

        // //读AID
        int AID = ZxxkConvert.convertirOctetEnEntier(receiveData,
                FTempIndex, 4);
        FTempIndex += 4;

        // //再读APtoPBoxID
        int APtoPBoxID = ZxxkConvert.convertirOctetEnEntier(receiveData,
                FTempIndex, 4);
        FTempIndex += 4;

        // //再读PackageSize
        int APackageSize = ZxxkConvert.convertirOctetEnEntier(
                receiveData, FTempIndex, 2);
        FTempIndex += 2;

        // //再读ResumePosition
        int AResumedSize = ZxxkConvert.convertirOctetEnEntier(
                receiveData, FTempIndex, 8);
        FTempIndex += 8;
        // Rejected before CreateStreamTable, which divides by FPackageSize; a size of zero would
        // otherwise throw ArithmeticException there.
        if (APackageSize <= 0) {
            return;
        }

        FastStreamTransmitter fastStreamTransmitter = (FastStreamTransmitter) Transmitters
                .get(AID);
        if (fastStreamTransmitter != null) {
            fastStreamTransmitter.FPtoPBoxID = APtoPBoxID;
            fastStreamTransmitter.FPtoPBox = RealICQPtoPBox
                    .GetPtoPBoxByOppositeID(APtoPBoxID, LoginName);

            fastStreamTransmitter.FPackageSize = APackageSize;
            fastStreamTransmitter.FResumedSize = AResumedSize;
            fastStreamTransmitter.FReceivedLength = AResumedSize;
            fastStreamTransmitter.CreateStreamTable();
            fastStreamTransmitter.BeginSend();
        }
        Message.obtain(handler,
                67, 2, 0,
                AID).sendToTarget();
    }

    /**
     * Callback fired by DoTransmiteCompleted, which the empty-stream branches of CreatePtoPBox and
     * BeginSend call.
     */
    public interface TransmiteCompleteInterface {
        void DoTransmiteComplete();
    }
}
