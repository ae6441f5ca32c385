#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AAR dependencies that copy-dependencies left in
# target/aar, puts their classes on the class path (target/classes, or target/test-classes for
# test-scope AARs), runs aapt once for R and the resource package, and writes the config through
# which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")"
target=target
res_args=(-S src/main/res)
packages=()
for scope in main test; do
	classes=$target/classes
	[ "$scope" = test ] && classes=$target/test-classes
	mkdir -p "$classes"
	for aar in "$target/aar/$scope"/*.aar; do
		[ -e "$aar" ] || continue
		dir=${aar%.aar}
		rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -e "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
		done
		if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
			res_args+=(-S "$dir/res")
			packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
		fi
	done
done
mkdir -p $target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" -A src/main/assets \
	--extra-packages "$(IFS=:; echo "${packages[*]}")" \
	-J $target/generated-sources/r -F $target/resources.ap_
mkdir -p $target/test-classes/com/android/tools
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.melsaria
PROPS
