#!/usr/bin/env bash
# Build step (pom.xml, generate-sources): unpacks each AAR that Maven copied to TARGET/aar, puts its
# classes on the class path (TARGET/classes), runs Debian's aapt over the app's and the AARs' res/
# to make R.java (app, com.callalio.res and each library's package) and the resource apk, and writes
# the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
app=001_com/src/main
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=() packages=com.callalio.res
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
assets=()
[ -d "$app/assets" ] && assets=(-A "$app/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -I "$framework" -M "$app/AndroidManifest.xml" \
    -S "$app/res" "${res[@]}" "${assets[@]}" --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$app/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.callalio.enet2
PROPS
