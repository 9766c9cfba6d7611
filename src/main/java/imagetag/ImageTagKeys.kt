package imagetag

import com.dalveren.foody.driver.id.R

/**
 * View tag keys under which an image view keeps its loader state.
 */
object ImageTagKeys {
    val controllerBuilderTag = R.id.image_tag_controller_builder
    val uriListTag = R.id.image_tag_uri_list
    val draweeHolderTag = R.id.image_tag_drawee_holder
}
