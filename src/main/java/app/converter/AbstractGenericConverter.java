package app.converter;

import format.BaseConverter;
import format.Subscriber;
import codec.Codec;

/**
 * 通用数据格式转换器。
 */
public abstract class AbstractGenericConverter<T> extends BaseConverter<T> implements Codec<T, T>, Subscriber<T> {

}
