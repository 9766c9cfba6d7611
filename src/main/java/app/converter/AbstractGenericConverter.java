package app.converter;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import org.reactivestreams.Processor;

/**
 * 通用数据格式转换器。
 */
public abstract class AbstractGenericConverter<T> extends Flowable<T> implements Processor<T, T>, FlowableSubscriber<T> {

}
