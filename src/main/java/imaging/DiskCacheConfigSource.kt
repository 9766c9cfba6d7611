package imaging

/**
 * Where the image service's disk cache settings come from, handed to IImageService.init.
 */
interface DiskCacheConfigSource
