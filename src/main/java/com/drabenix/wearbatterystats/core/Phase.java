/*
 * Pairs a start and an end measurement as one period; toString joins their times with " - " and
 * throws NullPointerException if either is null.
 */
package com.drabenix.wearbatterystats.core;

import com.drabenix.wearbatterystats.entity.MeasureEntity;

public class Phase {

    MeasureEntity start;
    MeasureEntity end;

    public Phase(MeasureEntity start, MeasureEntity end){
        this.start = start;
        this.end=end;
    }

    public MeasureEntity getStart() {
        return start;
    }

    public MeasureEntity getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return start.getTime()+" - "+end.getTime();
    }
}
