#!/bin/sh
# 构建本地库到 target/native（供 -Djava.library.path=target/native 使用）：
#   libjpeg-8c.so      MainActivity 加载的 "jpeg-8c"：指向 Debian 的 libjpeg（libjpeg62-turbo）的符号链接
#   libimageconverter.so  stubs/native/imageconverter.c（替身），用 gcc 和 Debian 的 libjpeg 编译
# 需要的软件包：gcc libc6-dev libjpeg62-turbo-dev（及 JDK 的 jni.h）。x86_64 与 aarch64 均可。
set -e
cd "$(dirname "$0")/../.."
out=target/native
mkdir -p "$out"

if [ -z "$JAVA_HOME" ] || [ ! -f "$JAVA_HOME/include/jni.h" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi

# Debian 的 libjpeg：先找本机架构的 multiarch 目录，再问 ldconfig
multiarch=$(gcc -print-multiarch 2>/dev/null || true)
libjpeg=
for dir in /usr/lib/$multiarch /lib/$multiarch; do
	if [ -n "$multiarch" ] && [ -e "$dir/libjpeg.so.62" ]; then
		libjpeg=$dir/libjpeg.so.62
		break
	fi
done
if [ -z "$libjpeg" ]; then
	libjpeg=$(ldconfig -p | awk '$1 == "libjpeg.so.62" { print $NF; exit }')
fi
if [ -z "$libjpeg" ]; then
	echo "libjpeg.so.62 not found (apt-get install libjpeg62-turbo)" >&2
	exit 1
fi
ln -sf "$libjpeg" "$out/libjpeg-8c.so"

gcc -shared -fPIC -O2 -Wall \
	-I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	stubs/native/imageconverter.c -ljpeg \
	-o "$out/libimageconverter.so"
echo "native: $out/libjpeg-8c.so -> $libjpeg, $out/libimageconverter.so"
