/*
 * Holds one immutable set of log upload settings: an upload switch, an importance strategy and a
 * timely strategy, all created through the nested Builder. The private constructor is the only
 * place values are checked. A switch that is neither 0 nor 1 becomes on, and both strategies pass
 * through StrategyConverter normalization. newBuilder copies an existing instance into a Builder,
 * so a caller can change one setting and build a new object without altering the original.
 */
package com.iflytek.statssdk.entity.options;

import com.iflytek.statssdk.config.StrategyConverter;

import java.util.HashSet;
import java.util.Set;

/**
 * 日志上传策略，包括上传开关，上传实时性和上传重要性策略配置.<br>
  */

public class LogOptions {

    public static final int LOG_SWITCH_ON = 1;
    public static final int LOG_SWITCH_OFF = 0;
    /**
     * Valid switch values, used by the constructor to reject anything else.
     */
    private static final Set<Integer> SWITCH_SET = new HashSet<Integer>(2);
    
    static {
        SWITCH_SET.add(LOG_SWITCH_ON);
        SWITCH_SET.add(LOG_SWITCH_OFF);
    }
    
    private LogOptions(int logSwitch, int importance, int timely) {
        // Any value other than 0 or 1 becomes on: setLogSwitch(5) followed by build() stores 1.
        mLogSwitch = SWITCH_SET.contains(logSwitch) ? logSwitch : LOG_SWITCH_ON;
        mImportance = StrategyConverter.normalizeImportance(importance);
        mTimely =  StrategyConverter.normalizeTimely(timely);
    }

    /**
     * 获取实时性策略
     */
    public int getTimelyStrategy() {
        return mTimely;
    }
    
    private int mTimely;
    
    /**
     * 获取重要性策略
     */
    public int getImportanceStrategy() {
        return mImportance;
    }
    
    private int mImportance;
    
    /**
     * 是否上传日志
     * {@link #LOG_SWITCH_OFF}
     * {@link #LOG_SWITCH_ON}
     */
    public boolean isLogSwitchOn() {
        // Compares against off rather than on, so only 0 disables upload.
        return mLogSwitch != LOG_SWITCH_OFF;
    }
    
    private int mLogSwitch;
    
    
    public static class Builder {
    
        public LogOptions build() {
            return new LogOptions(bSwitch, bImportance, bTimely);
        }

        public Builder() {}

        /**
         * Copies fields that were already normalized, so options must not be null.
         */
        public Builder(LogOptions options) {
            this.bSwitch = options.mLogSwitch;
            this.bImportance = options.mImportance;
            this.bTimely = options.mTimely;
        }

        /**
         * 设置日志实时性策略.<br>
         *   
         * @param timely 实时性策略
         */
        public Builder setTimelyStrategy(int timely) {
            bTimely = timely;
            return this;
        }
        
        /**
         * Raw default; StrategyConverter only normalizes it when build() runs.
         */
        int bTimely = 2;
        
        /**
         * 设置日志重要性策略.<br>
         * 
         * @param importance 重要性策略
         */
        public Builder setImportanceStrategy(int importance) {
            bImportance = importance;
            return this;
        }
    
        
        int bImportance = 2;
        
        /**
         * 设置日志是否上传.<br>
         *  
         * @param onOrOff 日志上传开关 {@link LogOptions#LOG_SWITCH_ON } {@link LogOptions#LOG_SWITCH_OFF }
         */
        public Builder setLogSwitch(int onOrOff) {
            bSwitch = onOrOff;
            return this;
        }
        
        int bSwitch = LOG_SWITCH_ON;
    }
    
    public Builder newBuilder() {
        return new Builder(this);
    }
}
