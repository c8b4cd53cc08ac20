/*
 * Defines a Binder interface with a single call, getServiceData, which returns a string across
 * processes. Stub is the service side: a service subclasses it, implements getServiceData, and
 * onTransact unpacks incoming calls into that method. A client passes the binder it receives to
 * asInterface, which yields the Stub itself in the same process and a Proxy that marshals the call
 * into Parcels otherwise. Both sides must agree on DESCRIPTOR and the transaction code.
 */
package app.service.aidl;

import android.os.IBinder;

/**
 * 接口
 */
public interface IAidlService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    //Stub（）定义在aidl生成的java类中，我们需要实现它，也可以单独形成java类，继承自Stub。
    public static abstract class Stub extends android.os.Binder implements IAidlService {
        /**
         * The Proxy writes this as the interface token and the service side checks it with
         * enforceInterface, so both processes must use this same string.
         */
        public static final java.lang.String DESCRIPTOR = "com.selraria.nongxin.cn.service.IMyAidlInterface";

        /**
         * Construct the stub at attach it to the interface.
         */

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IAidlService interface,
         * generating a proxy if needed.
         */

        public static IAidlService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the service's own process the binder holds the local Stub, which is returned
            // directly so no marshalling happens.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAidlService))) {
                return ((IAidlService) iin);
            }
            return new IAidlService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the system's query for the interface name, and it is
                // answered with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getServiceData: {
                    // Throws SecurityException when the caller's token does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _result = this.getServiceData();
                    // The no-exception marker must come before the result, because the Proxy reads
                    // it with readException before calling readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Any code not handled here falls back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 客户端代理类
         */
        public static class Proxy implements IAidlService {
            public android.os.IBinder mRemote;//远程服务Binder引用

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 客户端直接使用的方法
             */
            @Override
            public java.lang.String getServiceData() throws android.os.RemoteException {
                //客户端创建两个Parcel对象，data——参数，reply——返回值
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    //data写入描述信息;跨进程调用
                    _data.writeInterfaceToken(DESCRIPTOR);
                    //通过IBinder的transact方法调用远程进程的方法，该方法是同步的，等待远程方法调用完成
                    mRemote.transact(TRANSACTION_getServiceData, _data, _reply, 0);
                    //等到远程进程执行完成后，继续向下执行
                    _reply.readException();
                    //读取返回值
                    _result = _reply.readString();
                } finally {
                    // Runs whether or not transact throws, returning both Parcels to the pool.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The only call code, shared by the Proxy when it sends and by onTransact when it
         * dispatches.
         */
        public static final int TRANSACTION_getServiceData = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    //aidl定义的服务端实现的方法
    public java.lang.String getServiceData() throws android.os.RemoteException;
}
