/*
 * Carries a preview result through an Android Parcel. The outer bean holds one entry's identity
 * and status. It also holds two lists: PreviewFileList, whose images each have a size and a path,
 * and PreviewList, whose nested PreviewListBean entries repeat the same fields. Each class reads
 * its fields in its Parcel constructor in exactly the order its writeToParcel writes them. Nested
 * lists are rebuilt through the element class's CREATOR, so a change to one class's field order
 * must be matched in every class that parcels it.
 */
package com.callalio.enet2.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PreviewEntireBean implements Parcelable {

    private int SoftID;
    private String ConvertName;
    private String SoftName;
    /**
     * Booleans travel through the Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean IsSuccess;
    private int Source;
    private boolean IsRar;
    private String SoftExt;
    private List<PreviewFileListBean> PreviewFileList;
    /**
     * Each PreviewList entry carries its own image list, one level deep.
     */
    private List<PreviewListBean> PreviewList;

    /**
     * Reads fields in the same sequence that writeToParcel writes them. A Parcel has no field
     * tags, so swapping two reads of the same type, such as ConvertName and SoftName, silently
     * exchanges their values. A type mismatch shifts every later read.
     */
    protected PreviewEntireBean(Parcel in) {
        SoftID = in.readInt();
        ConvertName = in.readString();
        SoftName = in.readString();
        // Any nonzero byte reads back as true; writeToParcel only ever writes 1 or 0.
        IsSuccess = in.readByte() != 0;
        Source = in.readInt();
        IsRar = in.readByte() != 0;
        SoftExt = in.readString();
        // Rebuilds each element with the nested CREATOR; a list that was written as null comes
        // back null rather than empty.
        PreviewFileList = in.createTypedArrayList(PreviewFileListBean.CREATOR);
        PreviewList = in.createTypedArrayList(PreviewListBean.CREATOR);
    }

    /**
     * Lets Parcel and Intent extras rebuild this class; the Android framework looks up a public
     * static field named exactly CREATOR.
     */
    public static final Creator<PreviewEntireBean> CREATOR = new Creator<PreviewEntireBean>() {
        @Override
        public PreviewEntireBean createFromParcel(Parcel in) {
            return new PreviewEntireBean(in);
        }

        @Override
        public PreviewEntireBean[] newArray(int size) {
            return new PreviewEntireBean[size];
        }
    };

    public int getSoftID() {
        return SoftID;
    }

    public void setSoftID(int SoftID) {
        this.SoftID = SoftID;
    }

    public String getConvertName() {
        return ConvertName;
    }

    public void setConvertName(String ConvertName) {
        this.ConvertName = ConvertName;
    }

    public String getSoftName() {
        return SoftName;
    }

    public void setSoftName(String SoftName) {
        this.SoftName = SoftName;
    }

    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public int getSource() {
        return Source;
    }

    public void setSource(int Source) {
        this.Source = Source;
    }

    public boolean isIsRar() {
        return IsRar;
    }

    public void setIsRar(boolean IsRar) {
        this.IsRar = IsRar;
    }

    public String getSoftExt() {
        return SoftExt;
    }

    public void setSoftExt(String SoftExt) {
        this.SoftExt = SoftExt;
    }

    public List<PreviewFileListBean> getPreviewFileList() {
        return PreviewFileList;
    }

    public void setPreviewFileList(List<PreviewFileListBean> PreviewFileList) {
        this.PreviewFileList = PreviewFileList;
    }

    public List<PreviewListBean> getPreviewList() {
        return PreviewList;
    }

    public void setPreviewList(List<PreviewListBean> PreviewList) {
        this.PreviewList = PreviewList;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads: int, two strings, byte, int, byte, string,
     * then the two typed lists. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SoftID);
        dest.writeString(ConvertName);
        dest.writeString(SoftName);
        dest.writeByte((byte) (IsSuccess ? 1 : 0));
        dest.writeInt(Source);
        dest.writeByte((byte) (IsRar ? 1 : 0));
        dest.writeString(SoftExt);
        // writeTypedList writes the size and then each element through its own writeToParcel, or a
        // -1 marker for a null list.
        dest.writeTypedList(PreviewFileList);
        dest.writeTypedList(PreviewList);
    }

        /**
         * One preview image with its height, width and path, parcelled in the order Height, Path,
         * Width.
         */
        public static class PreviewFileListBean implements Parcelable {

            private int Height;
            private String Path;
            private int Width;

            /**
             * This read order must stay in step with writeToParcel below.
             */
            protected PreviewFileListBean(Parcel in) {
                Height = in.readInt();
                Path = in.readString();
                Width = in.readInt();
            }

            /**
             * The outer classes' createTypedArrayList calls use this to rebuild list elements.
             */
            public static final Creator<PreviewFileListBean> CREATOR = new Creator<PreviewFileListBean>() {
                @Override
                public PreviewFileListBean createFromParcel(Parcel in) {
                    return new PreviewFileListBean(in);
                }

                @Override
                public PreviewFileListBean[] newArray(int size) {
                    return new PreviewFileListBean[size];
                }
            };

            public int getHeight() {
                return Height;
            }

            public void setHeight(int Height) {
                this.Height = Height;
            }

            public String getPath() {
                return Path;
            }

            public void setPath(String Path) {
                this.Path = Path;
            }

            public int getWidth() {
                return Width;
            }

            public void setWidth(int Width) {
                this.Width = Width;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Uses the same int, string, int layout that the constructor expects.
                dest.writeInt(Height);
                dest.writeString(Path);
                dest.writeInt(Width);
            }
        }

        /**
         * Nested entry with the same identity and status fields as the outer bean, plus its own
         * list of preview images.
         */
        public static class PreviewListBean implements Parcelable {

            private int SoftID;
            private String ConvertName;
            private String SoftName;
            private boolean IsSuccess;
            private int Source;
            private boolean IsRar;
            private String SoftExt;
            private Object PreviewList;
            private List<PreviewFileListBean> PreviewFileList;

            /**
             * Mirrors writeToParcel below: seven scalar and string fields in the outer bean's
             * order, then PreviewFileList.
             */
            protected PreviewListBean(Parcel in) {
                SoftID = in.readInt();
                ConvertName = in.readString();
                SoftName = in.readString();
                IsSuccess = in.readByte() != 0;
                Source = in.readInt();
                IsRar = in.readByte() != 0;
                SoftExt = in.readString();
                PreviewFileList = in.createTypedArrayList(PreviewFileListBean.CREATOR);
            }

            public static final Creator<PreviewListBean> CREATOR = new Creator<PreviewListBean>() {
                @Override
                public PreviewListBean createFromParcel(Parcel in) {
                    return new PreviewListBean(in);
                }

                @Override
                public PreviewListBean[] newArray(int size) {
                    return new PreviewListBean[size];
                }
            };

            public int getSoftID() {
                return SoftID;
            }

            public void setSoftID(int SoftID) {
                this.SoftID = SoftID;
            }

            public String getConvertName() {
                return ConvertName;
            }

            public void setConvertName(String ConvertName) {
                this.ConvertName = ConvertName;
            }

            public String getSoftName() {
                return SoftName;
            }

            public void setSoftName(String SoftName) {
                this.SoftName = SoftName;
            }

            public boolean isIsSuccess() {
                return IsSuccess;
            }

            public void setIsSuccess(boolean IsSuccess) {
                this.IsSuccess = IsSuccess;
            }

            public int getSource() {
                return Source;
            }

            public void setSource(int Source) {
                this.Source = Source;
            }

            public boolean isIsRar() {
                return IsRar;
            }

            public void setIsRar(boolean IsRar) {
                this.IsRar = IsRar;
            }

            public String getSoftExt() {
                return SoftExt;
            }

            public void setSoftExt(String SoftExt) {
                this.SoftExt = SoftExt;
            }

            public Object getPreviewList() {
                return PreviewList;
            }

            public void setPreviewList(Object PreviewList) {
                this.PreviewList = PreviewList;
            }

            public List<PreviewFileListBean> getPreviewFileList() {
                return PreviewFileList;
            }

            public void setPreviewFileList(List<PreviewFileListBean> PreviewFileList) {
                this.PreviewFileList = PreviewFileList;
            }


            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the same sequence the constructor reads, ending with PreviewFileList.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(SoftID);
                dest.writeString(ConvertName);
                dest.writeString(SoftName);
                dest.writeByte((byte) (IsSuccess ? 1 : 0));
                dest.writeInt(Source);
                dest.writeByte((byte) (IsRar ? 1 : 0));
                dest.writeString(SoftExt);
                // Elements go through PreviewFileListBean.writeToParcel, so that class's field
                // order governs this part of the stream.
                dest.writeTypedList(PreviewFileList);
            }
        }


}
