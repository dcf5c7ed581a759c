#!/usr/bin/env bash
# Unpacks the support-library AARs that Maven copied to target/aar, puts their classes on the
# class path, and has aapt build R (com.ixretra.link, com.ixretra.navicosdk and each AAR's
# package) and the resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target="$base/target"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/robo/com/android/tools"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar/$name"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        case "$name" in
            androidx.test.*) ;; # stays in its folder: surefire's additionalClasspathElements
            *) unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' > /dev/null 2>&1 ;;
        esac
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages+=("$package")
    fi
done

extra=$(IFS=:; echo "${packages[*]:+${packages[*]}:}com.ixretra.navicosdk")
aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_"

cat > "$target/robo/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.ixretra.link
PROPS
