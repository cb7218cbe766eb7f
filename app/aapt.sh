#!/bin/bash
# Makes R (for the app's packages and the support libraries') and the resource apk that
# Robolectric reads, with Debian's aapt. $1: the project root, $2: this module's target folder.
set -e
root="$1"
target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
config="$target/generated-test-resources/aapt/com/android/tools"
rm -rf "$gen"
mkdir -p "$gen" "$config"

# Resource folders: the app's first, then those of the unpacked AARs (libs module). Amplitude's
# are left out: they serve only its debug event explorer, whose layouts aapt 1 cannot read.
res=(-S "$root/src/main/res")
packages=com.ss.android.uilib:com.ss.android.framework:com.ss.android.eventbus
for aar in "$root"/libs/target/aar/*/; do
  case "$aar" in */com.amplitude.*) continue ;; esac
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)"
  fi
done

assets=()
if [ -d "$root/src/main/assets" ]; then
  assets=(-A "$root/src/main/assets")
fi

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  "${assets[@]}" \
  -I "$framework" \
  "${res[@]}" \
  -J "$gen" \
  --custom-package com.ss.android.article.base \
  --extra-packages "$packages" \
  -F "$target/resources.ap_"

cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.ss.android.article.base
PROPS
