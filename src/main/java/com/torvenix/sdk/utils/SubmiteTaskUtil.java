/*
 * Reports tasks to the server and, for tasks the server answers as timed, keeps reporting play
 * time once a minute. onSubmiteId posts GET_TASK to mHandler, which submits the task with time 0.
 * A code "1" reply adds the id to mTimeTasks and starts a sleeping thread that posts GAMETIME
 * every 60 seconds; the handler then resubmits while the id remains in the set. Removal from that
 * set, shared by the handler callbacks and the loop threads, is what ends a loop, together with
 * the global mGMType flag.
 */
package com.torvenix.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.torvenix.sdk.api.LoginApi;
import com.torvenix.sdk.model.base.Base;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;
import com.torvenix.sdk.share.Current;

import org.apache.http.Header;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 提交任务工具
 */
public class SubmiteTaskUtil {
    private static SubmiteTaskUtil mSubmiteTaskUtil;
    /**
     * Replaced on every getInstance call, so requests use the context from the most recent caller.
     */
    public static Context mcontext;
    public static final int GAMETIME = 2;
    public static final int GET_TASK = 1;
    public static boolean mGMType = true;
    //准备60秒要发送的信息
    public static final int STOPTIME = 60;
    public static String TASK_ID = "taskId";
    private int time;
    //正在循环提交时间的任务id
    private final Set<Integer> mTimeTasks = Collections.synchronizedSet(new HashSet<Integer>());
    /**
     * Lazily creates the single instance. mHandler is bound to the Looper of the thread that first
     * calls this, so that first call must come from a thread with a Looper, normally the main
     * thread.
     */
    public static SubmiteTaskUtil getInstance(Context context){
        if(mSubmiteTaskUtil==null){
            mSubmiteTaskUtil = new SubmiteTaskUtil();
        }
        mcontext = context;
        return mSubmiteTaskUtil;
    }


    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_TASK:        //获取任务id
                    doTaskId(msg.getData().getInt(TASK_ID),0);
                    break;
                case GAMETIME:       //请求游戏时间
                    // Checked again here because the id may have been removed while the loop
                    // thread slept; a stale tick is then dropped.
                    if(mGMType && mTimeTasks.contains(msg.getData().getInt(TASK_ID))){
                        doingTaskId(msg.getData().getInt(TASK_ID),STOPTIME);
                    }
                    break;
            }
        }
    };

    /*
    获取任务id
     */
    public void onSubmiteId(final int taskId){   //任务id
        // Sends through mHandler so the submission always runs on the handler's thread, whatever
        // thread calls this.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    Message mMessage = new Message();
                    mMessage.what = GET_TASK;
                    Bundle mBundle = new Bundle();
                    mBundle.putInt(TASK_ID,taskId);
                    mMessage.setData(mBundle);
                    mHandler.sendMessage(mMessage);
            }
        }).start();
    }


    /*
    提交任务
     */
    private void doTaskId(final int taskId,final int gameTime){
        LoginApi mLoginApi = new LoginApi();
        AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(){

            @Override
            protected void handleSuccessMessage(int statusCode, Header[] headers, String responseString) {
                Base mBase = JSON.resultGameTime(responseString);
                if(mBase!=null){
                    if(mBase.getCode().equals("1")){           //代表任务为时间类型
                        System.err.println("任务为时间类型id="+taskId+"任务提交成功");
                        mGMType = true;//成功,说明是时间间隔的，可以发一个获取此应用在此id的一个循环。
                        // add returns false for an id that is already looping, so a repeated code
                        // "1" reply starts no second thread.
                        if(mTimeTasks.add(taskId)){
                            getGameTime(taskId);  //一分钟循环发送一次
                        }
                    }else if(mBase.getCode().equals("2")){
                        //连续登陆,不做处理
                        System.err.println("提交连续登陆天数任务成功!");
                    }else if(mBase.getCode().equals("4")){
                        //流程走完！
                        System.err.println("任务已完成,或已过期!");
                    }
                }else{

                    System.err.println("提交任务失败");
                }
            }

            @Override
            protected void handleFailureMessage(Throwable error, String content) {
            }
        };
        RequestParams params = new RequestParams();
        // The token is re-encrypted and gametime is encrypted. If encrypting gametime throws, the
        // request still goes out without it.
        params.put("token", DESUtils.reencrypt(Current.getToken(mcontext)));
        params.put("mid",""+taskId);
        try {
            params.put("gametime", MCrypt.getInstance().encrypt(""+gameTime));

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mLoginApi.qpGetTask(mcontext,params,mHandler, "http://api.example/qipao/QpApp/Controller/BubbleMenu.php");
    }

    /**
     * 循环提交获取60秒
     */
    private void getGameTime(final int taskId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The condition is tested before each sleep. After the id is removed, the thread
                // wakes once more, posts one tick that the handler drops, and exits.
                while (mGMType && mTimeTasks.contains(taskId)){
                    try {
                        Thread.sleep(60 * 1000);   //睡眠
                        Message message = new Message();
                        message.what = GAMETIME;
                        Bundle mBundle = new Bundle();
                        mBundle.putInt(TASK_ID, taskId);
                        message.setData(mBundle);
                        mHandler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * 循环提交获取60秒
     */

    private void doingTaskId(final int taskId,final int gameTime) {
        LoginApi mLoginApi = new LoginApi();
        AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler(){

            @Override
            protected void handleSuccessMessage(int statusCode, Header[] headers, String responseString) {
                Base mBase = JSON.resultGameTime(responseString);
                if(mBase!=null){
                    if(mBase.getCode().equals("1")){           //代表正在任务中
                        System.err.println("任务为时间类型id="+taskId+"任务提交成功时间为"+gameTime);
                    }else if(mBase.getCode().equals("2")) {
                        mTimeTasks.remove(taskId);
                        System.err.println("任务已完成或失败");
                    }else{
                        mTimeTasks.remove(taskId);
                        System.err.println("任务已完成或失败");
                    }
                }else{
                    mTimeTasks.remove(taskId);
                    System.err.println("服务器异常,提交任务失败!");
                }
            }

            // Network failures are ignored, so for a looping task the id stays in mTimeTasks and
            // the next tick retries.
            @Override
            protected void handleFailureMessage(Throwable error, String content) {
            }
        };
        RequestParams params = new RequestParams();
        params.put("token", DESUtils.reencrypt(Current.getToken(mcontext)));
        params.put("mid",""+taskId);
        try {
            // The fixed STOPTIME of 60 seconds is sent on each tick, matching the 60-second sleep
            // in getGameTime.
            params.put("gametime", MCrypt.getInstance().encrypt(""+STOPTIME));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        mLoginApi.qpGetTask(mcontext,params,mHandler, "http://api.example/qipao/QpApp/Controller/BubbleMenu.php");
    }

}
